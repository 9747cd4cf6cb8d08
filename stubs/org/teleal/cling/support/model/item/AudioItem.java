// Stand-in for cling's org.teleal.cling.support.model.item.AudioItem (Cling is not served by any
// registry).
package org.teleal.cling.support.model.item;

public class AudioItem extends Item {

    public static final Class CLASS = new Class("object.item.audioItem");

    public AudioItem() {
        setClazz(CLASS);
    }
}
