// Stand-in for cling's org.teleal.cling.model.DefaultServiceManager (Cling is not served by any
// registry): creates the service implementation once, on first use, and keeps it.
package org.teleal.cling.model;

import org.teleal.cling.model.meta.LocalService;

public class DefaultServiceManager<T> implements ServiceManager<T> {

    protected final LocalService<T> service;
    protected final Class<T> serviceClass;
    private T serviceImpl;

    public DefaultServiceManager(LocalService<T> service, Class<T> serviceClass) {
        this.service = service;
        this.serviceClass = serviceClass;
    }

    @Override
    public synchronized T getImplementation() {
        if (serviceImpl == null) {
            try {
                serviceImpl = createServiceInstance();
            } catch (Exception e) {
                throw new RuntimeException("Could not create the service implementation", e);
            }
        }
        return serviceImpl;
    }

    protected T createServiceInstance() throws Exception {
        // Only a no-argument constructor is tried; cling first tries one taking the LocalService.
        return serviceClass.getDeclaredConstructor().newInstance();
    }
}
