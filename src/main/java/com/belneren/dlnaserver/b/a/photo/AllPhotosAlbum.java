/*
 * Holds the flat list of every photo under the photo root and lets that root look up and prune
 * photos by media store id. PhotoContainer.update calls findPhoto for each queried row to choose
 * between adding and replacing a photo. It then passes every seen id to retainIds to drop photos
 * no longer in the store.
 */
package com.belneren.dlnaserver.b.a.photo;

import com.belneren.dlnaserver.server.content.MediaLibrary;

import java.util.Iterator;
import java.util.List;

import org.teleal.cling.support.model.WriteStatus;
import org.teleal.cling.support.model.container.PhotoAlbum;
import org.teleal.cling.support.model.item.Item;

/**
 * Album holding every photo found in the media store.
 */
public final class AllPhotosAlbum extends PhotoAlbum {

    public AllPhotosAlbum(PhotoContainer photoContainer) {
        setId(MediaLibrary.RandomIdFactory.generateId(photoContainer));
        setParentID(photoContainer.getId());
        setDescription(String.format("%s album.", "photo"));
        setTitle("ALL");
        setCreator("System");
        setRestricted(true);
        setSearchable(false);
        setWriteStatus(WriteStatus.NOT_WRITABLE);
    }

    /**
     * Linear scan that skips items that are not PhotoItem and returns the first photo with this
     * media id, or null when none matches.
     */
    public final PhotoItem findPhoto(long mediaId) {
        for (Item item : getItems()) {
            if (!(item instanceof PhotoItem)) continue;

            PhotoItem photo = (PhotoItem) item;

            if (photo.getMediaId() == mediaId) {
                return photo;
            }
        }
        return null;
    }

    /**
     * Removes through the iterator while walking the live item list. A photo survives only if its
     * media id is in ids, so an empty list removes them all.
     */
    public final void retainIds(List<Long> ids) {
        Iterator<Item> photos = getItems().iterator();
        while (photos.hasNext()) {
            PhotoItem photo = (PhotoItem) photos.next();
            boolean existing = false;
            for (long update : ids) {
                if (photo.getMediaId() == update) {
                    existing = true;
                }
            }
            if (!existing) photos.remove();
        }
    }

}
