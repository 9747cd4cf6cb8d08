/*
 * Runnable that removes one device from a DeviceAdapter when run. It looks up the device's
 * position first, so a device no longer listed is skipped.
 */
package com.belneren.dnla;

import org.teleal.cling.model.meta.Device;

final class RemoveDeviceTask
        implements Runnable {

    private DeviceAdapter adapter;
    private Device        device;


    RemoveDeviceTask(DeviceAdapter adapter, Device device) {
        this.adapter = adapter;
        this.device = device;
    }

    @Override
    public final void run() {
        int position = adapter.getPosition(device);
        if (position != -1) adapter.remove(device);
    }
}
