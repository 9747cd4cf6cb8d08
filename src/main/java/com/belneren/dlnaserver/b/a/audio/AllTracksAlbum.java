/*
 * Holds the flat list of every audio track under the audio root and lets that root look up and
 * prune tracks by media store id. AudioContainer.update calls findTrack for each queried row to
 * choose between adding and replacing a track. It then calls retainIds with every id it saw, so
 * tracks no longer in the store drop out.
 */
package com.belneren.dlnaserver.b.a.audio;

import com.belneren.dlnaserver.server.content.MediaLibrary;

import java.util.Iterator;
import java.util.List;

import org.teleal.cling.support.model.WriteStatus;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.container.MusicAlbum;
import org.teleal.cling.support.model.item.Item;

/**
 * Album holding every audio track found in the media store.
 */
public final class AllTracksAlbum extends MusicAlbum {

    public AllTracksAlbum(Container audioContainer) {
        setId(MediaLibrary.RandomIdFactory.generateId(audioContainer));
        setParentID(audioContainer.getId());
        setDescription(String.format("%s album.", "audio"));
        setTitle("ALL");
        setCreator("System");
        setRestricted(true);
        setSearchable(false);
        setWriteStatus(WriteStatus.NOT_WRITABLE);
    }

    /**
     * Linear scan that skips items that are not AudioTrack and returns the first track with this
     * media id, or null when none matches.
     */
    public final AudioTrack findTrack(long mediaId) {
        for (Item item : getItems()) {
            if (!(item instanceof AudioTrack)) continue;

            AudioTrack track = (AudioTrack) item;

            if (track.getMediaId() == mediaId) {
                return track;
            }
        }
        return null;
    }

    /**
     * Removal goes through the iterator, so items can leave the live list while it is walked. A
     * track stays only if its media id appears in ids, so an empty list would remove every track.
     */
    public final void retainIds(List<Long> ids) {
        Iterator<Item> tracks = getItems().iterator();
        while (tracks.hasNext()) {
            AudioTrack track = (AudioTrack) tracks.next();
            boolean existing = false;
            for (long update : ids) {
                if (track.getMediaId() == update) {
                    existing = true;
                }
            }
            if (!existing) tracks.remove();
        }
    }

}
