// Stand-in for cling's org.teleal.cling.controlpoint.ControlPoint (Cling is not served by any
// registry). It works on this process's registry only: there is no SSDP search and no SOAP; an
// action runs at once on the calling thread against the local device's service.
package org.teleal.cling.controlpoint;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import org.teleal.cling.registry.Registry;

public class ControlPoint {

    private final Registry registry;

    public ControlPoint(Registry registry) {
        this.registry = registry;
    }

    public Registry getRegistry() {
        return registry;
    }

    /**
     * Sends no M-SEARCH: the only devices reachable here are this process's own, and they are in
     * the registry as soon as they are added.
     */
    public void search() {
    }

    public Future execute(ActionCallback callback) {
        callback.setControlPoint(this);
        FutureTask<Object> task = new FutureTask<Object>(callback, null);
        // The returned Future is always done before execute returns, whereas cling hands the
        // callback to an executor.
        task.run();
        return task;
    }
}
