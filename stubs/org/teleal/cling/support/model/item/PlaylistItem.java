// Stand-in for cling's org.teleal.cling.support.model.item.PlaylistItem (Cling is not served by
// any registry).
package org.teleal.cling.support.model.item;

public class PlaylistItem extends Item {

    public static final Class CLASS = new Class("object.item.playlistItem");

    public PlaylistItem() {
        setClazz(CLASS);
    }
}
