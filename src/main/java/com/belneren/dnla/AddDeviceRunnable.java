/*
 * A Runnable that puts one discovered device into the device list and keeps that list sorted by
 * name.
 */
package com.belneren.dnla;

import org.teleal.cling.model.meta.Device;

final class AddDeviceRunnable implements Runnable, DeviceBrowser {
	private DeviceAdapter adapter;
	private Device device;
	AddDeviceRunnable(DeviceAdapter adapter, Device device){
		this.adapter = adapter;
		this.device = device;
	}
	public final void run() {
		// Devices of any other type are skipped; the list is re-sorted after each add, with this
		// runnable handed to the comparator.
		if (this.device.getType().getType().equals(this.adapter.deviceType)) {
			this.adapter.add(this.device);
			this.adapter.sort(new DeviceNameComparator(this));
		}
	}
}
