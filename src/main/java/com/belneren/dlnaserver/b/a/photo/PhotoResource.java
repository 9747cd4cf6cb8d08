package com.belneren.dlnaserver.b.a.photo;

import com.belneren.dlnaserver.server.content.UrlResolver;

import org.teleal.cling.support.model.Res;

/**
 * The resource URL is not stored here. It is computed from the photo each time the value is read.
 */
final class PhotoResource extends Res {
    private PhotoItem photo;
    private UrlResolver urlResolver;

    PhotoResource(PhotoItem photo, UrlResolver urlResolver) {
        this.photo = photo;
        this.urlResolver = urlResolver;
    }

    @Override
    public final String getValue() {
        // Built on every call from the photo through the URL resolver.
        return urlResolver.resolveUrl(photo);
    }
}
