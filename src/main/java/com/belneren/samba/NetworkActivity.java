/*
 * Keeps the device's network details current for a scan screen. NetworkStateReceiver is registered
 * only between onResume and onPause and is fed the current state once right after registering. It
 * fills statusText, wifi and the other fields, then calls clearInfo or updateViews. Those call the
 * subclass's stopScan and refreshRange.
 */
package com.belneren.samba;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;

/**
 * Base of the scan screen: keeps the device's network (address, prefix, Wi-Fi details) up to date
 * through NetworkStateReceiver, which is registered for Wi-Fi and connectivity changes while the
 * screen is shown. Subclasses recompute their address range and stop a running scan on a change.
 */
public abstract class NetworkActivity extends Activity {
	protected Context context;
	String statusText;
	String ipText;
	String modeText;
	ConnectivityManager connectivity;
	WifiDetails wifi;
	private NetworkStateReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		wifi = new WifiDetails(context);
		// Made once per activity and reused for every register and unregister pair.
		receiver = new NetworkStateReceiver(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);
		// The current state, as the sticky connectivity broadcast hands it on registration.
		receiver.onReceive(this, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume; unregistering twice, or without registering,
		// throws IllegalArgumentException.
		unregisterReceiver(receiver);
	}

	/** No connected network: forgets the address and stops a running scan. */
	void clearInfo() {
		// Without an address, updateViews never calls refreshRange, so no range is built from old
		// values.
		wifi.ip = null;
		wifi.prefixLength = 0;
		stopScan();
	}

	void updateViews() {
		if (statusText != null) {
			setTitle(statusText);
		}
		// The range is recomputed only when an address is known.
		if (wifi.ip != null) {
			refreshRange();
		}
	}

	protected abstract void stopScan();

	protected abstract void refreshRange();
}
