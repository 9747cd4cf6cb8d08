/*
 * On a change notice for external video, asks the root's video container to load from the external
 * video Uri. It takes the resolver and root from the registry only when the notice arrives.
 */
package com.belneren.dlnaserver.server.content;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.MediaStore;

final class ExternalVideoObserver extends ContentObserver {

    private ObserverRegistry registry;

    ExternalVideoObserver(ObserverRegistry registry, Handler handler) {
        super(handler);
        this.registry = registry;
    }

    @Override
    public final void onChange(boolean selfChange) {
        this.registry.getRootContainer().getVideoContainer().load(this.registry.getContext().getContentResolver(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }
}
