// Stand-in for cling's org.teleal.cling.support.model.item.ImageItem (Cling is not served by any
// registry).
package org.teleal.cling.support.model.item;

public class ImageItem extends Item {

    public static final Class CLASS = new Class("object.item.imageItem");

    public ImageItem() {
        setClazz(CLASS);
    }
}
