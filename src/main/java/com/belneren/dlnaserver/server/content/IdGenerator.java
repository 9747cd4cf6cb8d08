package com.belneren.dlnaserver.server.content;

import org.teleal.cling.support.model.DIDLObject;

public interface IdGenerator {
    /**
     * Implementations return an identifier string for the given DIDL object.
     */
    String generateId(DIDLObject obj);
}
