/*
 * Holds the DIDL tree served to clients and finds objects in it by id. The constructor builds a
 * RootContainer that points back at the library, adds it as a top-level container and hands it to
 * an ObserverRegistry. MediaStore changes are tracked only after startObserving, and refresh
 * reloads every media container at once.
 */
package com.belneren.dlnaserver.server.content;

import android.content.Context;

import java.util.Date;
import java.util.Random;

import org.teleal.cling.support.model.DIDLContent;
import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Item;

public class MediaLibrary extends DIDLContent implements ObjectFinder {

    /**
     * RootContainer uses this class for itself.
     */
    public static final DIDLObject.Class containerClass = new DIDLObject.Class("object.container");

    private final UrlResolver urlResolver;

    private final ObserverRegistry observers;

    public MediaLibrary(Context ctx, UrlResolver urlResolver) {
        this.urlResolver = urlResolver;

        final RootContainer rootContainer = new RootContainer(this);
        addContainer(rootContainer);

        observers = new ObserverRegistry(ctx, rootContainer);
    }

    /**
     * Each child container's id is checked, then its whole subtree is searched before the next
     * sibling. The container's own items are checked only after all child subtrees. Returns null
     * when nothing matches.
     */
    private DIDLObject findInContainer(String objID, Container container) {
        for (Container c : container.getContainers()) {
            if (c.getId().equals(objID)) {
                return c;
            }
            DIDLObject didlObject = findInContainer(objID, c);
            if (didlObject != null) {
                return didlObject;
            }
        }

        for (Item item : container.getItems()) {
            if (item.getId().equals(objID)) {
                return item;
            }
        }

        return null;
    }

    // ######################################################################
    // ###########                 Public API                     ###########
    // ######################################################################

    public final void stopObserving() {
        this.observers.unregisterObservers();
    }

    public final void refresh() {
        this.observers.triggerObservers();
    }

    public final UrlResolver getUrlResolver() {
        return this.urlResolver;
    }

    public final void startObserving() {
        this.observers.registerObservers();
    }

    /**
     * Checks each top-level container's id, then searches inside it, and the first match wins.
     * Null means no object has the id.
     */
    @Override
    public final DIDLObject findObject(String id) {
        for (Container cont : getContainers()) {
            if (cont.getId().equals(id)) {
                return cont;
            }
            DIDLObject obj = findInContainer(id, cont);
            if (obj != null) {
                return obj;
            }
        }
        return null;
    }

    public static final class RandomIdFactory {

        private static Random random = new Random(new Date().getTime());

        /**
         * The suffix is a number from 0 to 99998 from a generator seeded with the current time.
         * For an object with id "0" a result looks like "0-4217".
         */
        public static String generateId(DIDLObject obj) {
            return obj.getId() + "-" + Long.toString(RandomIdFactory.random.nextInt(99999));
        }
    }
}
