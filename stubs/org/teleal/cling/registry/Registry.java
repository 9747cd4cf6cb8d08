// Stand-in for cling's org.teleal.cling.registry.Registry (Cling is not served by any registry):
// the in-memory list of the devices this app process offers, and the listeners told when one is
// added or removed. There is no SSDP: adding a device announces it to this process only.
package org.teleal.cling.registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.types.UDN;

public class Registry {

    private final List<LocalDevice> devices = new ArrayList<LocalDevice>();
    private final List<RegistryListener> listeners = new ArrayList<RegistryListener>();

    public synchronized void addListener(RegistryListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(RegistryListener listener) {
        listeners.remove(listener);
    }

    public void addDevice(LocalDevice device) {
        List<RegistryListener> toTell;
        synchronized (this) {
            if (devices.contains(device)) {
                return;
            }
            devices.add(device);
            toTell = new ArrayList<RegistryListener>(listeners);
        }
        // Listeners run on the thread that added the device, after the lock is released, so a
        // listener may call back into the registry; cling hands these calls to its registry
        // listener executor instead.
        for (RegistryListener listener : toTell) {
            listener.localDeviceAdded(this, device);
        }
    }

    public boolean removeDevice(UDN udn) {
        LocalDevice device = getLocalDevice(udn, false);
        if (device == null) {
            return false;
        }
        List<RegistryListener> toTell;
        synchronized (this) {
            devices.remove(device);
            toTell = new ArrayList<RegistryListener>(listeners);
        }
        for (RegistryListener listener : toTell) {
            listener.localDeviceRemoved(this, device);
        }
        return true;
    }

    /** rootOnly makes no difference here: the stand-in devices have no embedded devices. */
    public synchronized LocalDevice getLocalDevice(UDN udn, boolean rootOnly) {
        for (LocalDevice device : devices) {
            if (device.getIdentity().getUdn().equals(udn)) {
                return device;
            }
        }
        return null;
    }

    public Device getDevice(UDN udn, boolean rootOnly) {
        return getLocalDevice(udn, rootOnly);
    }

    public synchronized Collection<Device> getDevices() {
        return new ArrayList<Device>(devices);
    }
}
