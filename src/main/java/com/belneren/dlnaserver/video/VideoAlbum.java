/*
 * DIDL album container typed as a video album, with a helper that lists its video items.
 */
package com.belneren.dlnaserver.video;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.support.model.container.Album;
import org.teleal.cling.support.model.item.Item;
import org.teleal.cling.support.model.item.VideoItem;

public class VideoAlbum extends Album {
    /**
     * UPnP class that the constructor sets on every instance.
     */
    private static Class ALBUM_CLASS =
                new Class("object.container.album.videoAlbum");
    /**
     * Constructor to initialize object.
     */
    public VideoAlbum() {
        setClazz(ALBUM_CLASS);
    }

    /**
     * Get video's contained in this album.
     * @return List of VideoItem
     */
    public final List<VideoItem> getVideoItems() {
        // Returns a new list, so adding to or removing from it leaves the album unchanged; items
        // that are not videos are skipped.
        List<VideoItem> videoItems = new ArrayList<VideoItem>();
        for (Item item : getItems()) {
            if (item instanceof VideoItem) {
                videoItems.add((VideoItem) item);
            }
        }
        return videoItems;

    }
}
