package com.belneren.dlnaserver.service;

import android.content.Context;
import android.util.Log;

import com.belneren.dlnaserver.server.content.MediaLibrary;

import java.util.Hashtable;

/**
 * Holds the media library and the cache of resolved file paths.
 */
public class MediaDatabaseContent {

    private static final String TAG = MediaDatabaseContent.class.getName();
    private final MediaLibrary store;
    /**
     * Static, so it is shared across all instances. Maps a DIDL item id to its file path and is
     * filled by HttpUrlResolver on every URL resolution.
     */
    public static Hashtable pathCache = new Hashtable();

    public MediaDatabaseContent(Context context) {
        Log.d(TAG, "Creating MediaDBContent [MediaStore]");
        store = new MediaLibrary(
                context,
                new HttpUrlResolver(this,context)
        );
    }

    /**
     * Give me the library.
     * @return MediaLibrary
     */
    public final MediaLibrary getMediaLibrary() {
        return store;
    }
}
