/*
 * Owns one ContentObserver for each MediaStore Uri, internal and external, for images, audio and
 * video, and ties them to the shared context and root container. registerObservers and
 * unregisterObservers attach and detach all six at the content resolver. triggerObservers runs
 * every onChange directly to force a full reload.
 */
package com.belneren.dlnaserver.server.content;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

public class ObserverRegistry {

    private static final String TAG = ObserverRegistry.class.getName();

    /**
     * Field initializers run before the constructor body, so each observer is built while context
     * and rootContainer are still null. This works because the observers call the getters only
     * when they fire. Each new Handler() binds to the Looper of the thread constructing the
     * registry, which must have one, and notifications are delivered on that thread.
     */
    private final ContentObserver internalImageObserver = new InternalImageObserver(this, new Handler());

    private final ContentObserver externalImageObserver = new ExternalImageObserver(this, new Handler());

    private final ContentObserver internalAudioObserver = new InternalAudioObserver(this, new Handler());

    private final ContentObserver externalAudioObserver = new ExternalAudioObserver(this, new Handler());

    private final ContentObserver internalVideoObserver = new InternalVideoObserver(this, new Handler());

    private final ContentObserver externalVideoObserver = new ExternalVideoObserver(this, new Handler());

    private final Context context;

    private final RootContainer rootContainer;

    public ObserverRegistry(Context context, RootContainer rootContainer) {
        this.context = context;
        this.rootContainer = rootContainer;
    }

    final public void unregisterObservers() {

        Log.d(TAG, "UnRegistering observers  - Photos | Audio | Video");

        context.getContentResolver().unregisterContentObserver(internalImageObserver);
        context.getContentResolver().unregisterContentObserver(externalImageObserver);
        context.getContentResolver().unregisterContentObserver(internalAudioObserver);
        context.getContentResolver().unregisterContentObserver(externalAudioObserver);
        context.getContentResolver().unregisterContentObserver(internalVideoObserver);
        context.getContentResolver().unregisterContentObserver(externalVideoObserver);
    }

    public final RootContainer getRootContainer() {
        return this.rootContainer;
    }

    /**
     * Calls each onChange synchronously on the caller's thread, bypassing the Handlers, whether or
     * not the observers are registered. Images reload first, then audio, then video, internal
     * before external.
     */
    public final void triggerObservers() {
        this.internalImageObserver.onChange(false);
        this.externalImageObserver.onChange(false);
        this.internalAudioObserver.onChange(false);
        this.externalAudioObserver.onChange(false);
        this.internalVideoObserver.onChange(false);
        this.externalVideoObserver.onChange(false);
    }

    public final Context getContext() {
        return this.context;
    }

    final public void registerObservers() {

        Log.d(TAG, "Registering observers - Photos | Audio | Video");

        // With notifyForDescendants false, a change reported only under a child Uri of these
        // tables is not delivered.
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, internalImageObserver);
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, externalImageObserver);

        context.getContentResolver().registerContentObserver(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, false, internalAudioObserver);
        context.getContentResolver().registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, false, externalAudioObserver);

        context.getContentResolver().registerContentObserver(MediaStore.Video.Media.INTERNAL_CONTENT_URI, false, internalVideoObserver);
        context.getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, false, externalVideoObserver);
    }

}
