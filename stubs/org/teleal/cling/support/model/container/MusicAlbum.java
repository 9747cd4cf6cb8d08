// Stand-in for cling's org.teleal.cling.support.model.container.MusicAlbum (Cling is not served by
// any registry): an album of music tracks, as plain data.
package org.teleal.cling.support.model.container;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.support.model.item.Item;
import org.teleal.cling.support.model.item.MusicTrack;

public class MusicAlbum extends Album {

    public static final Class CLASS = new Class("object.container.album.musicAlbum");

    public MusicAlbum() {
        setClazz(CLASS);
    }

    /** The items that are music tracks, in a new list. */
    public List<MusicTrack> getMusicTracks() {
        List<MusicTrack> tracks = new ArrayList<MusicTrack>();
        for (Item item : getItems()) {
            if (item instanceof MusicTrack) {
                tracks.add((MusicTrack) item);
            }
        }
        return tracks;
    }
}
