/*
 * Android service that runs the media server for as long as it lives. onCreate posts an ongoing
 * notification, builds the media library, starts it observing and refreshes it. It then binds to
 * the Cling UPnP service, whose connection callback registers the media server device, and starts
 * DlnaService, which hosts the HTTP server. onDestroy undoes these steps: it stops observing,
 * unregisters the device, unbinds, stops DlnaService and cancels the notification.
 */
package com.belneren.dlnaserver.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.belneren.dlnaserver.server.DlnaService;
import com.belneren.dlnaserver.server2.MediaServerDevice;
import com.belneren.mediacenter.MainActivity;
import com.belneren.mediacenter.R;

import org.teleal.cling.android.AndroidUpnpServiceImpl;

public class MediaServiceImpl extends Service {
    private static final String TAG = MediaServiceImpl.class.getName();
    private LocalBinder binder = new LocalBinder();
    private UpnpServiceConnection upnpConnection;
    private MediaDatabaseContent mediaContent;
    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        NotificationManager mNM = getNotificationManager();
        Notification note = new Notification();
        note.icon = R.drawable.ic_launcher2;
        note.tickerText = "Nimbus UPNP Server Active";
        note.flags |= Notification.FLAG_NO_CLEAR; //Do not clear the notification
        note.flags |= Notification.FLAG_ONGOING_EVENT; // Show this notification under ONGOING heading
        Context context = getApplicationContext();
        CharSequence title = note.tickerText;
        CharSequence details = null;
        Intent appIntent = new Intent(this, MainActivity.class);
        // Tapping the notification opens MainActivity. With FLAG_IMMUTABLE, any fill-in data
        // passed when the intent is sent is ignored.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, appIntent, PendingIntent.FLAG_IMMUTABLE);
        note.setLatestEventInfo(context, title, details, contentIntent);
        // Notification id 1 must match the id cancelled in onDestroy.
        mNM.notify(1, note);

        mediaContent = new MediaDatabaseContent(this);
        mediaContent.getMediaLibrary().startObserving();
        mediaContent.getMediaLibrary().refresh();

        // The device is created and registered only once the connection to the UPnP service is up.
        upnpConnection = new UpnpServiceConnection(new MediaServerDevice(mediaContent.getMediaLibrary(), this));
        Log.d(TAG, "Binding to the UPnP service");
        // The service is bound through the application context, so onDestroy must unbind through
        // the same context.
        this.getApplicationContext().bindService(
                new Intent(this, AndroidUpnpServiceImpl.class),
                upnpConnection,
                Context.BIND_AUTO_CREATE
        );
        // The HTTP server that serves the resource URLs runs as long as this service.
        startService(new Intent(this, DlnaService.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaContent != null) {
            mediaContent.getMediaLibrary().stopObserving();
        }
        if (upnpConnection != null) {
            // The device is unregistered while still bound, because unregisterDevice needs the
            // UPnP service reference.
            upnpConnection.unregisterDevice();
            this.getApplicationContext().unbindService(upnpConnection);
        }
        stopService(new Intent(this, DlnaService.class));
        NotificationManager mNM = getNotificationManager();
        mNM.cancel(1);
    }
}
