// Stand-in for cling's org.teleal.cling.model.meta.Service (Cling is not served by any registry):
// a service of a device, known by its type.
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.ServiceType;

/**
 * Type only; no ID or actions, unlike cling's.
 */
public abstract class Service {

    private final ServiceType serviceType;

    protected Service(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }
}
