package com.belneren.dlnaserver.video;

import com.belneren.dlnaserver.server.content.IdGenerator;

import org.teleal.cling.support.model.Res;

final class VideoResource extends Res {
    private CursorVideoItem item;
    private IdGenerator idGenerator;

    VideoResource(CursorVideoItem item, IdGenerator idGenerator) {
        super();
        this.item = item;
        this.idGenerator = idGenerator;
    }

    @Override
    public final String getValue() {
        // Resolved on every read, so the URL follows the current local address. The result is also
        // stored on the item.
        item.resolvedUrl = idGenerator.resolveUrl(item);
        return item.resolvedUrl;
    }

}
