/*
 * Lookup of a DIDL object by id; the browse service treats null as not found.
 */
package com.belneren.dlnaserver.server.content;

import org.teleal.cling.support.model.DIDLObject;

public interface ObjectFinder {
    DIDLObject findObject(String id);
}
