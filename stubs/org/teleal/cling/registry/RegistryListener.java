// Stand-in for cling's org.teleal.cling.registry.RegistryListener (Cling is not served by any
// registry). The in-process registry only holds this process's own (local) devices, so only the
// local-device events exist here.
package org.teleal.cling.registry;

import org.teleal.cling.model.meta.LocalDevice;

public interface RegistryListener {

    void localDeviceAdded(Registry registry, LocalDevice device);

    void localDeviceRemoved(Registry registry, LocalDevice device);
}
