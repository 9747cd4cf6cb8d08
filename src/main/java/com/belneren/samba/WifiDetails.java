/*
 * Reads the Wi-Fi connection's names from WifiManager and the IPv4 address, prefix length and
 * first DNS server of the active network. The values stay in package-visible fields that the
 * receiver and activity read. isWifiEnabled refreshes the names as a side effect, and loadDetails
 * refreshes the addresses.
 */
package com.belneren.samba;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;

/**
 * The device's Wi-Fi connection: network names from WifiManager, and the IPv4 address, prefix
 * length and DNS server of the active network's link.
 */
final class WifiDetails {
	String ssid;
	String rawSsid;
	String bssid;
	String ip;
	String dns;
	int prefixLength;
	int linkSpeed;
	private final WifiManager wifiManager;
	private final ConnectivityManager connectivity;

	WifiDetails(Context context) {
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/** Also reads the current connection's names, as the receiver expects right after this call. */
	boolean isWifiEnabled() {
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info != null) {
			rawSsid = info.getSSID();
			// "\"Home\"" becomes "Home"; rawSsid keeps the quotes.
			ssid = rawSsid == null ? null : rawSsid.replace("\"", "");
			bssid = info.getBSSID();
			linkSpeed = info.getLinkSpeed();
		}
		return wifiManager.isWifiEnabled();
	}

	SupplicantState getSupplicantState() {
		WifiInfo info = wifiManager.getConnectionInfo();
		return info == null ? SupplicantState.UNINITIALIZED : info.getSupplicantState();
	}

	/** Reads address, prefix and DNS server from the active network's link properties. */
	void loadDetails() {
		LinkProperties link = connectivity.getLinkProperties(connectivity.getActiveNetwork());
		// With no active link every field keeps its previous value.
		if (link == null) {
			return;
		}
		for (LinkAddress address : link.getLinkAddresses()) {
			// Only the first IPv4 address counts. With none, ip and prefixLength keep their
			// previous values.
			if (address.getAddress() instanceof Inet4Address) {
				ip = address.getAddress().getHostAddress();
				prefixLength = address.getPrefixLength();
				break;
			}
		}
		// Takes the first DNS server only; the loop exists to reach it.
		for (InetAddress server : link.getDnsServers()) {
			dns = server.getHostAddress();
			break;
		}
	}

	@Override
	public int hashCode() {
		return (ip + "/" + prefixLength).hashCode();
	}
}
