/*
 * Reacts to a change notice for internal audio by having the root's audio container update from
 * the internal audio Uri. The resolver and root are fetched from the registry only when the notice
 * arrives.
 */
package com.belneren.dlnaserver.server.content;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.MediaStore;

final class InternalAudioObserver extends ContentObserver {

    private ObserverRegistry registry;

    InternalAudioObserver(ObserverRegistry registry, Handler handler) {
        super(handler);
        this.registry = registry;
    }

    @Override
    public final void onChange(boolean selfChange) {
        this.registry.getRootContainer().getAudioContainer().update(this.registry.getContext().getContentResolver(), MediaStore.Audio.Media.INTERNAL_CONTENT_URI);
    }
}
