package com.belneren.dlnaserver.b.a.photo;

import com.belneren.dlnaserver.server.content.IdGenerator;

import org.teleal.cling.support.model.Res;

/**
 * The resource URL is not stored here. It is computed from the photo each time the value is read.
 */
final class PhotoResource extends Res {
    private PhotoItem photo;
    private IdGenerator idGenerator;

    PhotoResource(PhotoItem photo, IdGenerator idGenerator) {
        this.photo = photo;
        this.idGenerator = idGenerator;
    }

    @Override
    public final String getValue() {
        // Built on every call from the photo through the id generator.
        return idGenerator.resolveUrl(photo);
    }
}
