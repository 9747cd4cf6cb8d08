// Stand-in for cling's org.teleal.cling.model.meta.Device (Cling is not served by any registry):
// a UPnP device's identity, type, details and services. Devices are equal when their UDNs are.
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.ServiceType;

public abstract class Device {

    private final DeviceIdentity identity;
    private final DeviceType type;
    private final DeviceDetails details;
    private final Service[] services;

    protected Device(DeviceIdentity identity, DeviceType type, DeviceDetails details, Service[] services) {
        this.identity = identity;
        this.type = type;
        this.details = details;
        this.services = services == null ? new Service[0] : services;
    }

    public DeviceIdentity getIdentity() {
        return identity;
    }

    public DeviceType getType() {
        return type;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    /** The first service of the given type, or null. */
    public Service findService(ServiceType serviceType) {
        // Looks only at this device's own services; cling's also searches embedded devices.
        for (Service service : services) {
            if (service.getServiceType().equals(serviceType)) {
                return service;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Device && identity.getUdn().equals(((Device) o).identity.getUdn());
    }

    @Override
    public int hashCode() {
        return identity.getUdn().hashCode();
    }

    @Override
    public String toString() {
        return details.getFriendlyName() + " (" + identity.getUdn() + ")";
    }
}
