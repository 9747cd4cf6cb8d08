package com.belneren.dnla;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.teleal.cling.model.meta.Device;

final class NetworkChangeReceiver extends BroadcastReceiver {
	private DeviceBrowserFragment fragment;
	NetworkChangeReceiver(DeviceBrowserFragment f){
		this.fragment = f;
	}
	public final void onReceive(final Context context, final Intent intent) {
		ConnectivityManager c;
		final DeviceBrowserFragment f = this.fragment;
		c = (ConnectivityManager) f.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!c.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
			for (int i = 0; i < f.adapter.getCount(); i++) {
				Device device = f.adapter.getItem(i);
				if (f.upnpService.getControlPoint().getRegistry().getDevice(device.getIdentity().getUdn(), false) == null) {
					f.adapter.removeDevice(device);
					if (device.equals(f.device)) {
						// Losing the open device resets browsing: the scroll-state stack is cut to
						// its first two entries and the path is emptied before the root is shown.
						f.scrollStates.setSize(2);
						f.pathStack.clear();
						f.showRoot();
					}
				}
			}
		} else {
			if (f.upnpService != null) {
				for (Device device : f.upnpService.getControlPoint().getRegistry().getDevices()) {
					f.adapter.deviceAdded(device);
				}
				f.upnpService.getControlPoint().search();
			}
		}
	}	
}
