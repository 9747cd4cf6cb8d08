/*
 * Resource whose URL is computed on each read: getValue asks the resolver for the owning item's
 * URL and also stores it in the item's resolvedUrl field.
 */
package com.belneren.dlnaserver.video;

import com.belneren.dlnaserver.server.content.UrlResolver;

import org.teleal.cling.support.model.Res;

final class VideoResource extends Res {
    private CursorVideoItem item;
    private UrlResolver urlResolver;

    VideoResource(CursorVideoItem item, UrlResolver urlResolver) {
        super();
        this.item = item;
        this.urlResolver = urlResolver;
    }

    @Override
    public final String getValue() {
        item.resolvedUrl = urlResolver.resolveUrl(item);
        return item.resolvedUrl;
    }

}
