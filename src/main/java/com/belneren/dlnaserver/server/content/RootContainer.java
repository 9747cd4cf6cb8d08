/*
 * Builds the fixed top of the DIDL tree: a read-only, non-searchable container with id "0" and
 * parent "-1". It holds a photo, an audio and a video container, each constructed with this root.
 */
package com.belneren.dlnaserver.server.content;

import org.teleal.cling.support.model.WriteStatus;
import org.teleal.cling.support.model.container.Container;

public final class RootContainer extends Container {

    private MediaLibrary library;

    public RootContainer(MediaLibrary library) {
        super();
        this.library = library;
        setId("0");
        setParentID("-1");
        setTitle("Root");
        setCreator("System");
        setClazz(MediaLibrary.containerClass);
        setRestricted(true);
        setSearchable(false);
        setWriteStatus(WriteStatus.NOT_WRITABLE);
        // Must match the three containers added below.
        setChildCount(3);

        addContainer(new com.belneren.dlnaserver.b.a.photo.PhotoContainer(this));
        addContainer(new com.belneren.dlnaserver.b.a.audio.AudioContainer(this));
        addContainer(new com.belneren.dlnaserver.video.VideoRootContainer(this));
    }

    /**
     * The getters depend on the add order above: index 0 photo, 1 audio, 2 video. Reordering the
     * addContainer calls makes these casts fail with ClassCastException.
     */
    public final com.belneren.dlnaserver.b.a.photo.PhotoContainer getImageContainer() {
        return (com.belneren.dlnaserver.b.a.photo.PhotoContainer) getContainers().get(0);
    }

    public final com.belneren.dlnaserver.b.a.audio.AudioContainer getAudioContainer() {
        return (com.belneren.dlnaserver.b.a.audio.AudioContainer) getContainers().get(1);
    }

    public final com.belneren.dlnaserver.video.VideoRootContainer getVideoContainer() {
        return (com.belneren.dlnaserver.video.VideoRootContainer) getContainers().get(2);
    }

    public final MediaLibrary getLibrary() {
        return this.library;
    }
}
