// Stand-in for cling's org.teleal.cling.model.types.UDAServiceType (Cling is not served by any
// registry): a service type in the schemas-upnp-org namespace.
package org.teleal.cling.model.types;

public class UDAServiceType extends ServiceType {

    public UDAServiceType(String type) {
        this(type, 1);
    }

    public UDAServiceType(String type, int version) {
        super("schemas-upnp-org", type, version);
    }
}
