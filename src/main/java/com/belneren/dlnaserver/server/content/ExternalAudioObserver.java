/*
 * Reacts to a change notice for external audio by having the root's audio container update from
 * the external audio Uri. The resolver and root are fetched from the registry only when the notice
 * arrives.
 */
package com.belneren.dlnaserver.server.content;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.MediaStore;

final class ExternalAudioObserver extends ContentObserver {

    private ObserverRegistry registry;

    ExternalAudioObserver(ObserverRegistry registry, Handler handler) {
        super(handler);
        this.registry = registry;
    }

    @Override
    public final void onChange(boolean selfChange) {
        this.registry.getRootContainer().getAudioContainer().update(this.registry.getContext().getContentResolver(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
    }
}
