// Stand-in for cling's org.teleal.cling.android.AndroidUpnpServiceImpl (Cling is not served by any
// registry). In place of the UPnP network stack it holds one registry and one control point for the
// whole app process, so the DLNA server (which adds its device) and the DLNA client (which lists
// and browses devices) see the same devices. No SSDP, no multicast, no SOAP over HTTP.
package org.teleal.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

public class AndroidUpnpServiceImpl extends Service {

    /**
     * These are static and never shut down, so devices stay registered after the service is
     * destroyed, unlike cling, whose onDestroy shuts its UPnP service down.
     */
    private static final Registry registry = new Registry();
    private static final ControlPoint controlPoint = new ControlPoint(registry);

    protected final Binder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    protected class Binder extends android.os.Binder implements AndroidUpnpService {

        @Override
        public Registry getRegistry() {
            return registry;
        }

        @Override
        public ControlPoint getControlPoint() {
            return controlPoint;
        }
    }
}
