/*
 * Keeps the audio branch of the content tree in step with the Android media store. The constructor
 * fixes two children: the album folder at index 0 and the all-tracks album at index 1. The private
 * getters and rebuildAlbums cast by those positions. update queries the store and adds or replaces
 * tracks in the all-tracks album. It then drops tracks whose ids were not returned and calls
 * rebuildAlbums to regroup the remaining tracks into one Album per album name. The same track
 * objects are added both to the all-tracks album and to their album folder.
 */
package com.belneren.dlnaserver.b.a.audio;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

import com.belneren.dlnaserver.server2.ServerDetails;
import com.belneren.dlnaserver.server.content.MediaLibrary;
import com.belneren.dlnaserver.server.content.RootContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.teleal.cling.support.model.WriteStatus;
import org.teleal.cling.support.model.container.Album;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.MusicTrack;

/**
 * Root container for audio.
 * Its first child holds one folder per album, its second child holds all tracks.
 */
public class AudioContainer extends Container {

    private static final Logger log = Logger.getLogger(AudioContainer.class.getName());

    /**
     * Supplies the URL resolver handed to every AudioTrack built in update.
     */
    final private MediaLibrary mediaLibrary;
    /**
     * Reassigned from child index 1 on each update that returns rows.
     */
    private AllTracksAlbum allTracksAlbum;

    public AudioContainer(RootContainer rootContainer) {
        this.mediaLibrary = rootContainer.getLibrary();

        setId(MediaLibrary.RandomIdFactory.generateId(rootContainer));
        setParentID(rootContainer.getId());
        setTitle("Audio");
        setCreator("System");
        setClazz(MediaLibrary.containerClass);
        setRestricted(true);
        setSearchable(false);
        setWriteStatus(WriteStatus.NOT_WRITABLE);
        // Two matches the two containers added below; this count is not changed afterwards.
        setChildCount(2);

        // Order matters: the album folder must be at index 0 and the all-tracks album at index 1.
        // Otherwise the casts in getAllTracksAlbum and rebuildAlbums throw ClassCastException.
        addContainer(new AlbumFolder(this));
        addContainer(new AllTracksAlbum(this));
    }

    private AllTracksAlbum getAllTracksAlbum() {
        // Depends on the constructor's order; a container inserted before it would break this
        // cast.
        return (AllTracksAlbum) getContainers().get(1);
    }

    private void rebuildAlbums() {
        AlbumFolder albumContainer = (AlbumFolder) getContainers().get(0);

        // Clear old items in subfolders
        for (Container subContainer : albumContainer.getContainers()) {
            // Emptying every album folder first means each track is placed once per rebuild. The
            // folders themselves are kept, so an album that still has tracks keeps its id across
            // updates.
            subContainer.getItems().clear();
        }

        AllTracksAlbum allTracksAlbum = getAllTracksAlbum();
        // Iterate all tracks
        for (MusicTrack track : allTracksAlbum.getMusicTracks()) {
            // Tracks without an album stay only in the all-tracks album.
            if (track.getAlbum() == null)
                continue;

            // Check if we already have a folder for this album
            boolean existingAlbum = false;
            for (Container subContainer : albumContainer.getContainers()) {
                // String.equals is exact and case-sensitive, so "Abbey Road" and "abbey road" get
                // separate folders.
                if (subContainer.getTitle().equals(track.getAlbum())) {
                    subContainer.addItem(track);
                    existingAlbum = true;
                    break;
                }
            }

            // No folder for this one yet
            if (!existingAlbum) {
                // New sub-folder for an album that does not exist yet
                Album newAlbum = new Album(
                        MediaLibrary.RandomIdFactory.generateId(this),
                        albumContainer,
                        track.getAlbum(),
                        "System",
                        0
                );
                // Add first track to this album
                albumContainer.addContainer(newAlbum);
                // The folder is added before the loop moves on, so the next track with the same
                // album name finds it in the search above.
                newAlbum.addItem(track);
            }

        }

        // Fixup subfolder counts, clean up empty folders
        Iterator<Container> folders = albumContainer.getContainers().iterator();
        // Folders left empty after regrouping, such as an album whose last track was deleted, are
        // removed here. The others get their child count set to their track count.
        while (folders.hasNext()) {
            Container subContainer = folders.next();
            subContainer.setChildCount(subContainer.getItems().size());
            if (subContainer.getItems().size() == 0)
                folders.remove();
        }
        // After the cleanup this equals the number of albums that hold at least one track.
        albumContainer.setChildCount(albumContainer.getContainers().size());
    }

    /**
     * Refreshes the tracks from a query over uri. The cursor is closed in the finally block even
     * when building a track throws.
     */
    public final void update(ContentResolver contentResolver, Uri uri) {
        List<Long> willUpdate = new ArrayList<Long>();

        // Columns come from AudioTrack.PROJECTION, which the AudioTrack constructor reads by
        // position, so the two stay tied together. Rows come back sorted by the album column.
        Cursor cursor = contentResolver.query(uri, AudioTrack.PROJECTION, null, null, "album");
        try {
            // An empty result skips all the work below, so existing tracks are neither refreshed
            // nor pruned.
            if (cursor.moveToFirst()) {
                allTracksAlbum = getAllTracksAlbum();

                do {
                    // Remember every id seen in this query
                    Long trackId = cursor.getLong(0); // _ID = 0
                    Uri contentUri = ContentUris.withAppendedId(uri, trackId);
                    // Collects every seen id for retainIds, which removes tracks that no longer
                    // appear in the store.
                    willUpdate.add(cursor.getLong(0)); // _ID

                    // The findTrack result goes through ServerDetails.isPresent to choose between
                    // adding a new track under a freshly generated id and replacing the existing
                    // one.
                    if (!ServerDetails.isPresent(allTracksAlbum.findTrack(trackId))) {
                        // Create new track from media database content
                        allTracksAlbum.addItem(new AudioTrack(cursor, contentUri, allTracksAlbum.getId(),
                                MediaLibrary.RandomIdFactory.generateId(allTracksAlbum), mediaLibrary.getUrlResolver()));
                    } else {
                        // Replace existing track with fresh data
                        AudioTrack oldTrack = allTracksAlbum.findTrack(trackId);
                        // The replacement goes into the old track's slot and reuses its id and
                        // parent id. A client that holds that id still reaches the track, while
                        // its metadata and size are re-read from the row.
                        allTracksAlbum.getItems().set(
                                allTracksAlbum.getItems().indexOf(oldTrack),
                                new AudioTrack(cursor, contentUri, oldTrack.getParentID(),
                                        oldTrack.getId(), mediaLibrary.getUrlResolver())
                        );
                    }
                } while (cursor.moveToNext());
                // At least one id is always in the list here, because the do-while body ran for
                // the first row.
                if (willUpdate.size() > 0) {

                    // Remove ones that have been deleted
                    allTracksAlbum.retainIds(willUpdate);

                    // The child count follows the pruned list, not the number of rows queried.
                    allTracksAlbum.setChildCount(allTracksAlbum.getItems().size());
                    // Runs after pruning, so deleted tracks do not reappear in album folders.
                    rebuildAlbums();
                }
            }
        } finally {
            cursor.close();
        }
    }

}
