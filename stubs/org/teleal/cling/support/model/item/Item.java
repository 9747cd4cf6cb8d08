// Stand-in for cling's org.teleal.cling.support.model.item.Item (Cling is not served by any
// registry): a DIDL-Lite item, as plain data.
package org.teleal.cling.support.model.item;

import org.teleal.cling.support.model.DIDLObject;

public class Item extends DIDLObject {

    public static final Class CLASS = new Class("object.item");

    public Item() {
        setClazz(CLASS);
    }
}
