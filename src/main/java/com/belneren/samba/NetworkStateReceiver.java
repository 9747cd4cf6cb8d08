/*
 * Turns connectivity broadcasts into status, IP and mode texts on a NetworkActivity. Each
 * broadcast first clears the IP and mode texts. It then sets the status from the Wi-Fi state or,
 * while Wi-Fi is on, from the supplicant state. The active network is checked afterwards whatever
 * the action: a connected Wi-Fi link with an SSID overwrites the status and fills in the IP and
 * mode, Ethernet or any other type sets only the mode, and when nothing is connected clearInfo is
 * called. updateViews runs last, so the views show the fields set here.
 */
package com.belneren.samba;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;

import com.belneren.mediacenter.R;

final class NetworkStateReceiver extends BroadcastReceiver {
    private NetworkActivity activity;

    NetworkStateReceiver(NetworkActivity activity) {
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent) {
        this.activity.ipText = "";
        this.activity.modeText = "";
        String action = intent.getAction();
        if(action != null) {
            if(action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                // A missing extra (-1) or any other value shows the unknown text.
                switch(wifiState) {
                    case WifiManager.WIFI_STATE_DISABLING:
                        this.activity.statusText = this.activity.getString(R.string.wifi_disabling);
                        break;
                    case WifiManager.WIFI_STATE_DISABLED:
                        this.activity.statusText = this.activity.getString(R.string.wifi_disabled);
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        this.activity.statusText = this.activity.getString(R.string.wifi_enabling);
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        this.activity.statusText = this.activity.getString(R.string.wifi_enabled);
                        break;
                    default:
                        this.activity.statusText = this.activity.getString(R.string.wifi_unknown);
                }
            }

            // Supplicant states are read only while Wi-Fi is enabled; any state other than
            // scanning, associating or completed leaves the status as it was.
            if(action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION) && this.activity.wifi.isWifiEnabled()) {
                SupplicantState state = this.activity.wifi.getSupplicantState();
                if(state == SupplicantState.SCANNING) {
                    this.activity.statusText = this.activity.getString(R.string.wifi_scanning);
                } else if(state == SupplicantState.ASSOCIATING) {
                    // The action variable is reused to hold the network name, taken from ssid,
                    // else rawSsid, else bssid.
                    if(this.activity.wifi.ssid != null) {
                        action = this.activity.wifi.ssid;
                    } else if(this.activity.wifi.rawSsid != null) {
                        action = this.activity.wifi.rawSsid;
                    } else {
                        action = this.activity.wifi.bssid;
                    }

                    this.activity.statusText = this.activity.getString(R.string.wifi_associating, new Object[]{action});
                } else if(state == SupplicantState.COMPLETED) {
                    // After association completes, the status shows the DHCP text with the SSID
                    // until a connected network replaces it below.
                    this.activity.statusText = this.activity.getString(R.string.wifi_dhcp, new Object[]{this.activity.wifi.ssid});
                }
            }
        }

        // This runs for every broadcast, including one with a null action.
        NetworkInfo info = this.activity.connectivity.getActiveNetworkInfo();
        if(info != null) {
            if(info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                int type = info.getType();
                if(type == ConnectivityManager.TYPE_WIFI) {
                    this.activity.wifi.isWifiEnabled();
                    if(this.activity.wifi.ssid != null) {
                        // Details are loaded before ip, prefixLength, dns and linkSpeed are read
                        // into the texts.
                        this.activity.wifi.loadDetails();
                        this.activity.ipText = this.activity.getString(R.string.net_ip, new Object[]{this.activity.wifi.ip, Integer.valueOf(this.activity.wifi.prefixLength), this.activity.wifi.dns});
                        this.activity.statusText = this.activity.getString(R.string.net_ssid, new Object[]{this.activity.wifi.ssid});
                        // The link speed and "Mbps" are formatted into the Wi-Fi mode text, which
                        // is then wrapped by the general mode format.
                        this.activity.modeText = this.activity.getString(R.string.net_mode, new Object[]{this.activity.getString(R.string.net_mode_wifi, new Object[]{Integer.valueOf(this.activity.wifi.linkSpeed), "Mbps"})});
                    }
                } else if(type == ConnectivityManager.TYPE_ETHERNET) {
                    this.activity.modeText = this.activity.getString(R.string.net_mode, new Object[]{this.activity.getString(R.string.net_mode_eth)});
                } else {
                    this.activity.modeText = this.activity.getString(R.string.net_mode, new Object[]{this.activity.getString(R.string.net_mode_unknown)});
                }
            } else {
                // A network that exists but is not yet connected is treated the same as having
                // none.
                this.activity.clearInfo();
            }
        } else {
            this.activity.clearInfo();
        }

        this.activity.updateViews();
    }
}
