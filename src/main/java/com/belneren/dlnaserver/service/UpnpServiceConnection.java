/*
 * Connects the Cling Android UPnP service to the media server device. When the binding connects,
 * it registers the device built by MediaServerDevice in the service's registry, and
 * unregisterDevice removes it again by its UDN. The stored service reference is the shared state:
 * it is null before connection and after a disconnect, which makes unregisterDevice a no-op.
 */
package com.belneren.dlnaserver.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.belneren.dlnaserver.server2.MediaServerDevice;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.meta.LocalDevice;

/**
 * Provides a {@link AndroidUpnpService} that it binds in its
 * the {@link #onServiceConnected} and initializes a
 * local UPnP device with it.
 *
 * @see org.teleal.cling.android.AndroidUpnpServiceImpl
 */
public class UpnpServiceConnection implements ServiceConnection {
    private static final String TAG = UpnpServiceConnection.class.getName();
    private AndroidUpnpService upnpService;
    private MediaServerDevice deviceBuilder;


    public UpnpServiceConnection(MediaServerDevice deviceBuilder) {
        this.deviceBuilder = deviceBuilder;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder service) {
        upnpService = (AndroidUpnpService) service;
        LocalDevice device = upnpService.getRegistry().getLocalDevice(deviceBuilder.getUdn(), true);
        // Registering only when no device with this UDN exists avoids adding it twice after a
        // reconnect.
        if (device == null) {
            try {
                device = deviceBuilder.createDevice();
                upnpService.getRegistry().addDevice(device);
            } catch (Exception e) {
                Log.d(TAG, "" + e);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        upnpService = null;
    }

    /**
     * Unregister the device using the UPnP service, if available.
     */
    public final void unregisterDevice() {
        if (upnpService != null) {
            upnpService.getRegistry().removeDevice(deviceBuilder.getUdn());
        }
    }
}
