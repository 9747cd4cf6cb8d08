package com.belneren.dlnaserver.b.a.audio;

import com.belneren.dlnaserver.server.content.IdGenerator;

import org.teleal.cling.support.model.Res;

/**
 * The resource URL is not stored here. It is computed from the track each time the value is read.
 */
final class TrackResource extends Res {

    private AudioTrack track;
    private IdGenerator idGenerator;

    TrackResource(AudioTrack track, IdGenerator idGenerator) {
        this.track = track;
        this.idGenerator = idGenerator;
    }

    @Override
    public final String getValue() {
        // Built on every call from the track through the id generator.
        return idGenerator.resolveUrl(track);
    }

}
