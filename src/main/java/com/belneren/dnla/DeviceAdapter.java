/*
 * Holds the UPnP devices shown on the device screen and listens to the registry for local devices
 * being added or removed. The callbacks only decide what to do; the actual add or remove is posted
 * to the activity's UI thread through AddDeviceRunnable or RemoveDeviceTask, so the list and its
 * ListView change on one thread. Each row shows the friendly name, an empty subtitle and the
 * launcher icon.
 */
package com.belneren.dnla;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneren.mediacenter.R;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.registry.RegistryListener;

/**
 * The devices of type deviceType, by friendly name. Registry events may come from any thread, so
 * changes are posted to the UI thread.
 */
final class DeviceAdapter extends ArrayAdapter<Device> implements RegistryListener {

	final String deviceType = "MediaServer";
	private final Activity activity;

	DeviceAdapter(Activity activity) {
		super(activity, R.layout.list_item);
		this.activity = activity;
	}

	/** Lists the device unless it is listed already. */
	void deviceAdded(Device device) {
		// getPosition compares with equals, so a device already in the list is not posted again.
		if (getPosition(device) == -1) {
			activity.runOnUiThread(new AddDeviceRunnable(this, device));
		}
	}

	void removeDevice(Device device) {
		activity.runOnUiThread(new RemoveDeviceTask(this, device));
	}

	@Override
	public void localDeviceAdded(Registry registry, LocalDevice device) {
		deviceAdded(device);
	}

	@Override
	public void localDeviceRemoved(Registry registry, LocalDevice device) {
		removeDevice(device);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item, parent, false);
		}
		Device device = getItem(position);
		((TextView) convertView.findViewById(R.id.title)).setText(device.getDetails().getFriendlyName());
		((TextView) convertView.findViewById(R.id.subtitle)).setText("");
		((ImageView) convertView.findViewById(R.id.image)).setImageResource(R.drawable.ic_launcher);
		return convertView;
	}
}
