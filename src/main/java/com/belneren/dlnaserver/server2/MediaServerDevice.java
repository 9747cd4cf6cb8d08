/*
 * Describes this app as a UPnP MediaServer version 1 device for the Cling stack. createDevice
 * assembles a LocalDevice from a fixed UDN, the manufacturer and model in ServerDetails, and a PNG
 * icon rendered from an app drawable. It adds two services: a connection manager, and a content
 * directory whose instances receive this device's ObjectFinder. Each call builds a fresh device
 * and icon.
 */
package com.belneren.dlnaserver.server2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.belneren.dlnaserver.server.content.ObjectFinder;
import com.belneren.mediacenter.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.logging.Logger;

import org.teleal.cling.binding.annotations.AnnotationLocalServiceBinder;
import org.teleal.cling.model.DefaultServiceManager;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.DeviceIdentity;
import org.teleal.cling.model.meta.Icon;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.LocalService;
import org.teleal.cling.model.types.UDADeviceType;
import org.teleal.cling.model.types.UDN;
import org.teleal.cling.support.connectionmanager.ConnectionManagerService;

public class MediaServerDevice {

    private final static Logger log = Logger.getLogger(MediaServerDevice.class.getName());

    /**
     * The library builds this identifier from the given text plus host information, so the same
     * text on the same system yields the same UDN.
     */
    private final UDN udn = UDN.uniqueSystemIdentifier("GSE MEDIA CENTER DLNA SERVER");

    private final ObjectFinder contentSource;
    private Context context;

    public MediaServerDevice(ObjectFinder contentSource, Context context) {
        this.contentSource = contentSource;
        this.context = context;
    }

    private Icon createIcon() {
        // The cast assumes the resource is a BitmapDrawable; any other drawable type throws
        // ClassCastException.
        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_launcher2);
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] data = stream.toByteArray();
        try {
            // The icon is declared as 120 by 120 at depth 8 whatever the bitmap's real size. An
            // IOException from reading the stream is wrapped, so callers see an unchecked
            // RuntimeException.
            return new Icon("image/png", 120, 120, 8, URI.create("icon.png"), new ByteArrayInputStream(data));
        } catch (IOException e) {
            throw new RuntimeException("Could not load icon", e);
        }
    }

    public final ObjectFinder getContentSource() {
        return contentSource;
    }

    public final LocalDevice createDevice() {
        UDADeviceType type = new UDADeviceType("MediaServer", 1);
        DeviceDetails details = new DeviceDetails("GSE MEDIA CENTER DLNA SERVER", ServerDetails.manufacturer, ServerDetails.model);

        AnnotationLocalServiceBinder binder = new AnnotationLocalServiceBinder();
        LocalService contentDirectoryService = binder.read(MediaContentDirectory.class);

        // MediaContentDirectory's only constructor takes an ObjectFinder, so the instance comes
        // from ContentServiceManager rather than from the class.
        contentDirectoryService.setManager(new ContentServiceManager(this, contentDirectoryService, null));

        AnnotationLocalServiceBinder binder2 = new AnnotationLocalServiceBinder();
        LocalService connectionService = binder2.read(ConnectionManagerService.class);
        // The connection manager needs no arguments, so the default manager can create it from its
        // class.
        connectionService.setManager(new DefaultServiceManager<ConnectionManagerService>(connectionService, ConnectionManagerService.class));

        LocalService[] services = {connectionService, contentDirectoryService};

        return new LocalDevice(new DeviceIdentity(this.udn), type, details, createIcon(), services);
    }

    public final UDN getUdn() {
        return this.udn;
    }

}
