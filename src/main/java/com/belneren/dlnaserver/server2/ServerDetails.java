/*
 * Holds the fixed manufacturer and model details that MediaServerDevice puts into its device
 * description. It also has a helper that returns true for any non-null object.
 */
package com.belneren.dlnaserver.server2;

import java.text.SimpleDateFormat;

import org.teleal.cling.model.meta.ManufacturerDetails;
import org.teleal.cling.model.meta.ModelDetails;

public final class ServerDetails {

    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public final static ManufacturerDetails manufacturer = new ManufacturerDetails("GSE MEDIA CENTER", "");
    public final static ModelDetails model = new ModelDetails("GSE MEDIA CENTER DLNA SERVER", "Media share UPNP server", "", "");

    public static boolean isPresent(Object obj) {
        return obj != null;
    }


}
