// Stand-in for cling's org.teleal.cling.support.model.item.Photo (Cling is not served by any
// registry): a photo with its album, as plain data.
package org.teleal.cling.support.model.item;

public class Photo extends ImageItem {

    public static final Class CLASS = new Class("object.item.imageItem.photo");

    /**
     * A field here, not cling's upnp:album property.
     */
    private String album;

    public Photo() {
        setClazz(CLASS);
    }

    public String getAlbum() {
        return album;
    }

    public Photo setAlbum(String album) {
        this.album = album;
        return this;
    }
}
