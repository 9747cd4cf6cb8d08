/*
 * Contract for turning a DIDL object into the URL a client fetches it from.
 */
package com.belneren.dlnaserver.server.content;

import org.teleal.cling.support.model.DIDLObject;

public interface UrlResolver {
    /**
     * Implementations return the resource URL for the given DIDL object.
     */
    String resolveUrl(DIDLObject obj);
}
