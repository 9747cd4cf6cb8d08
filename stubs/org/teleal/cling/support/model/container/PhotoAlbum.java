// Stand-in for cling's org.teleal.cling.support.model.container.PhotoAlbum (Cling is not served by
// any registry): an album of photos, as plain data.
package org.teleal.cling.support.model.container;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.support.model.item.Item;
import org.teleal.cling.support.model.item.Photo;

public class PhotoAlbum extends Album {

    public static final Class CLASS = new Class("object.container.album.photoAlbum");

    public PhotoAlbum() {
        setClazz(CLASS);
    }

    /** The items that are photos, in a new list. */
    public List<Photo> getPhotos() {
        List<Photo> photos = new ArrayList<Photo>();
        for (Item item : getItems()) {
            if (item instanceof Photo) {
                photos.add((Photo) item);
            }
        }
        return photos;
    }
}
