package com.belneren.dnla;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.types.UDN;

final class DeviceServiceConnection implements ServiceConnection {
	private DeviceBrowserFragment fragment;
	DeviceServiceConnection(DeviceBrowserFragment fragment){
		this.fragment = fragment;
	}
	public final void onServiceConnected(ComponentName classname, IBinder service) {
		final DeviceBrowserFragment f = this.fragment;
		f.upnpService = (AndroidUpnpService) service;
		f.upnpService.getRegistry().addListener(f.adapter);

		// Refresh device list
		for (Device device : f.upnpService.getControlPoint().getRegistry().getDevices()) {
			f.adapter.deviceAdded(device);
		}
		f.upnpService.getControlPoint().search();

		// Select the device with the stored UDN
		if (f.udn != null) {
			// The stored string may carry the "uuid:" prefix, which is stripped before the UDN is
			// built.
			f.device = f.upnpService.getControlPoint().getRegistry().getDevice(new UDN(f.udn.replace("uuid:", "")), false);
			if (f.device != null) {
				f.setListAdapter(f.contentAdapter);
				// The top scroll state is duplicated so the restoring browse can pop one copy and
				// the peek below still finds the other.
				f.scrollStates.add(f.scrollStates.peek());
				f.browse(true);
			}
			f.getListView().onRestoreInstanceState(f.scrollStates.peek());
		}
	}

	public final void onServiceDisconnected(ComponentName classname) {
		final DeviceBrowserFragment f = this.fragment;
		f.upnpService = null;
	}
}
