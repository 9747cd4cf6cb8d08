// Stand-in for cling's org.teleal.cling.model.ServiceManager (Cling is not served by any registry):
// hands out the object that implements a local service.
package org.teleal.cling.model;

/**
 * Lacks cling's getService, execute and eventing methods.
 */
public interface ServiceManager<T> {
    T getImplementation();
}
