// Stand-in for cling's org.teleal.cling.model.meta.LocalDevice (Cling is not served by any
// registry): a device this process offers, with its icon and local services.
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.DeviceType;

public class LocalDevice extends Device {

    private final Icon icon;

    /**
     * Validates nothing and throws no ValidationException, unlike cling.
     */
    public LocalDevice(DeviceIdentity identity, DeviceType type, DeviceDetails details, Icon icon,
                       LocalService[] services) {
        super(identity, type, details, services);
        this.icon = icon;
    }

}
