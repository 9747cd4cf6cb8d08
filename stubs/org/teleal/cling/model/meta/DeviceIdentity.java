// Stand-in for cling's org.teleal.cling.model.meta.DeviceIdentity (Cling is not served by any
// registry).
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.UDN;

/**
 * No equals here, unlike cling's, which compares UDNs.
 */
public class DeviceIdentity {

    private final UDN udn;

    public DeviceIdentity(UDN udn) {
        this.udn = udn;
    }

    public UDN getUdn() {
        return udn;
    }
}
