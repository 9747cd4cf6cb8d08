package com.belneren.dlnaserver.b.a.audio;

import com.belneren.dlnaserver.server.content.UrlResolver;

import org.teleal.cling.support.model.Res;

/**
 * The resource URL is not stored here. It is computed from the track each time the value is read.
 */
final class TrackResource extends Res {

    private AudioTrack track;
    private UrlResolver urlResolver;

    TrackResource(AudioTrack track, UrlResolver urlResolver) {
        this.track = track;
        this.urlResolver = urlResolver;
    }

    @Override
    public final String getValue() {
        // Built on every call from the track through the URL resolver.
        return urlResolver.resolveUrl(track);
    }

}
