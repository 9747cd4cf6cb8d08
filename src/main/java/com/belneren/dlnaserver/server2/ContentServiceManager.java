/*
 * Supplies the content directory service instance. Rather than building one from a class, the
 * instance hook returns a MediaContentDirectory wired to the owning device's content source.
 */
package com.belneren.dlnaserver.server2;

import org.teleal.cling.model.DefaultServiceManager;
import org.teleal.cling.model.meta.LocalService;

final class ContentServiceManager extends DefaultServiceManager {

    private MediaServerDevice mediaServerDevice;

    ContentServiceManager(MediaServerDevice mediaServerDevice, LocalService service, Class serviceClass) {
        super(service, null);
        this.mediaServerDevice = mediaServerDevice;
    }

    @Override
    protected final Object createServiceInstance() {
        return new MediaContentDirectory(this.mediaServerDevice.getContentSource());
    }

}
