// Stand-in for cling's org.teleal.cling.model.meta.LocalService (Cling is not served by any
// registry): a service of this process's own device, whose manager hands out its implementation.
package org.teleal.cling.model.meta;

import org.teleal.cling.model.ServiceManager;
import org.teleal.cling.model.types.ServiceType;

public class LocalService<T> extends Service {

    private final Class<?> implementationClass;
    private ServiceManager<T> manager;

    /**
     * Holds no service ID, actions or state variables, which cling's LocalService carries.
     */
    public LocalService(ServiceType serviceType, Class<?> implementationClass) {
        super(serviceType);
        this.implementationClass = implementationClass;
    }

    public ServiceManager<T> getManager() {
        return manager;
    }

    public void setManager(ServiceManager<T> manager) {
        this.manager = manager;
    }
}
