/*
 * Reacts to a change notice for external images by having the root's image container update from
 * the external images Uri. Context and root are read from the registry at that moment.
 */
package com.belneren.dlnaserver.server.content;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.MediaStore;

final class ExternalImageObserver extends ContentObserver {

    private ObserverRegistry registry;

    ExternalImageObserver(ObserverRegistry registry, Handler handler) {
        super(handler);
        this.registry = registry;
    }


    @Override
    public final void onChange(boolean selfChange) {
        this.registry.getRootContainer().getImageContainer().update(this.registry.getContext().getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }
}
