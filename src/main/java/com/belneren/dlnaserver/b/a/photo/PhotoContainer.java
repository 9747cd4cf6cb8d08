/*
 * Keeps the photo branch of the content tree in step with the Android media store. Children are
 * fixed by position: the album folder at index 0 and the all-photos album at index 1. The getters
 * and rebuildAlbums cast by those positions. update queries images newest first, adds or replaces
 * photos in the all-photos album and prunes the ids it did not see. rebuildAlbums then regroups
 * the photos by album name, which PhotoItem takes from the bucket display name. The same photo
 * objects sit both in the all-photos album and in their album folder.
 */
package com.belneren.dlnaserver.b.a.photo;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.belneren.dlnaserver.server2.ServerDetails;
import com.belneren.dlnaserver.server.content.MediaLibrary;
import com.belneren.dlnaserver.server.content.RootContainer;
import com.belneren.dlnaserver.b.a.audio.AlbumFolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.teleal.cling.support.model.WriteStatus;
import org.teleal.cling.support.model.container.Album;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Photo;

/**
 * Root container for photos.
 * Its first child holds one folder per album, its second child holds all photos.
 */
public class PhotoContainer extends Container {
    private static final Logger log = Logger.getLogger(PhotoContainer.class.getName());

    /**
     * Supplies the URL resolver handed to every PhotoItem built in update.
     */
    final private MediaLibrary mediaLibrary;
    /**
     * Reassigned from child index 1 whenever a query returns rows.
     */
    private AllPhotosAlbum allPhotosAlbum;

    public PhotoContainer(RootContainer rootContainer) {
        this.mediaLibrary = rootContainer.getLibrary();

        setId(MediaLibrary.RandomIdFactory.generateId(rootContainer));
        setParentID(rootContainer.getId());
        setTitle("Photos");
        setCreator("System");
        setClazz(MediaLibrary.containerClass);
        setRestricted(true);
        setSearchable(false);
        setWriteStatus(WriteStatus.NOT_WRITABLE);
        // Matches the two containers added below; it is not updated later.
        setChildCount(2);

        // Order matters: rebuildAlbums casts index 0 to AlbumFolder and getAllPhotosAlbum casts
        // index 1 to AllPhotosAlbum.
        addContainer(new AlbumFolder(this));
        addContainer(new AllPhotosAlbum(this));
    }

    private AllPhotosAlbum getAllPhotosAlbum() {
        // Depends on the constructor's child order.
        return (AllPhotosAlbum) getContainers().get(1);
    }

    private void rebuildAlbums() {
        AlbumFolder albumContainer = (AlbumFolder) getContainers().get(0);

        // Clear old items in subfolders
        for (Container subContainer : albumContainer.getContainers()) {
            // Folders are emptied but kept, so an album still present after the update keeps its
            // id, and every photo is placed once.
            subContainer.getItems().clear();
        }

        AllPhotosAlbum allPhotosAlbum = getAllPhotosAlbum();
        // Iterate all photos
        for (Photo photo : allPhotosAlbum.getPhotos()) {
            // Photos without an album, that is without a bucket name, appear only in the
            // all-photos album.
            if (photo.getAlbum() == null)
                continue;

            // Check if we already have a folder for this album
            boolean existingAlbum = false;
            for (Container subContainer : albumContainer.getContainers()) {
                // Exact, case-sensitive title match: each distinct bucket name gets its own
                // folder.
                if (subContainer.getTitle().equals(photo.getAlbum())) {
                    subContainer.addItem(photo);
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
                        photo.getAlbum(),
                        "System",
                        0
                );
                // Add first photo to this album
                albumContainer.addContainer(newAlbum);
                // The new folder is registered first, so later photos of the same bucket join it
                // through the search above.
                newAlbum.addItem(photo);
            }

        }

        // Fixup subfolder counts, clean up empty folders
        Iterator<Container> folders = albumContainer.getContainers().iterator();
        // Sets each folder's child count to its photo count and removes folders that received no
        // photo in this rebuild.
        while (folders.hasNext()) {
            Container subContainer = folders.next();
            subContainer.setChildCount(subContainer.getItems().size());
            if (subContainer.getItems().size() == 0)
                folders.remove();
        }
        // Counts only the albums that still hold photos.
        albumContainer.setChildCount(albumContainer.getContainers().size());
    }

    /**
     * Refreshes the photos from a query over uri. The cursor is always closed in the finally
     * block, including when building a PhotoItem throws.
     */
    public final void update(ContentResolver contentResolver, Uri uri) {
        List<Long> willUpdate = new ArrayList<Long>();

        // Sorting by date added, newest first, sets the order in which new photos are appended and
        // in which album folders are first created.
        Cursor cursor = contentResolver.query(uri, PhotoItem.PROJECTION, null, null, MediaStore.MediaColumns.DATE_ADDED + " desc");
        try {
            // With no rows, the existing photos are left untouched and no pruning or rebuild
            // happens.
            if (cursor.moveToFirst()) {
                allPhotosAlbum = getAllPhotosAlbum();

                do {
                    // Remember every id seen in this query
                    Long photoId = cursor.getLong(0);
                    Uri contentUri = ContentUris.withAppendedId(uri, photoId);
                    // Every queried id is kept so retainIds can drop photos that vanished from the
                    // store.
                    willUpdate.add(cursor.getLong(0));

                    // ServerDetails.isPresent, applied to the lookup result, decides whether a new
                    // photo is added under a generated id or the existing one is replaced.
                    if (!ServerDetails.isPresent(allPhotosAlbum.findPhoto(photoId))) {
                        // Create new photo from media database content
                        allPhotosAlbum.addItem(new PhotoItem(cursor, contentUri, allPhotosAlbum.getId(),
                                MediaLibrary.RandomIdFactory.generateId(allPhotosAlbum), mediaLibrary.getUrlResolver()));
                    } else {
                        // Replace existing photo with fresh data
                        PhotoItem oldPhoto = allPhotosAlbum.findPhoto(photoId);
                        // The fresh PhotoItem takes the old one's list slot, id and parent id, so
                        // clients keep a stable id while size, title and MIME type are re-read.
                        allPhotosAlbum.getItems().set(
                                allPhotosAlbum.getItems().indexOf(oldPhoto),
                                new PhotoItem(cursor, contentUri, oldPhoto.getParentID(),
                                        oldPhoto.getId(), mediaLibrary.getUrlResolver())
                        );
                    }
                } while (cursor.moveToNext());

                // Remove ones that have been deleted
                allPhotosAlbum.retainIds(willUpdate);

                // Reflects the list after pruning.
                allPhotosAlbum.setChildCount(allPhotosAlbum.getItems().size());
                // Must follow retainIds, or deleted photos would be regrouped into album folders.
                rebuildAlbums();
            }
        } finally {
            cursor.close();
        }
    }

}
