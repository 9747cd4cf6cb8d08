// Stand-in for cling's org.teleal.cling.model.types.UDADeviceType (Cling is not served by any
// registry): a device type in the schemas-upnp-org namespace.
package org.teleal.cling.model.types;

/**
 * Lacks cling's one-argument, version-1 constructor.
 */
public class UDADeviceType extends DeviceType {

    public UDADeviceType(String type, int version) {
        super("schemas-upnp-org", type, version);
    }
}
