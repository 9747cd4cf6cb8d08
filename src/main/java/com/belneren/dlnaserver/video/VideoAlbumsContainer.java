/*
 * Read-only container under the video root that holds the per-title albums built by
 * VideoRootContainer.rebuildAlbums; its id is generated from its parent.
 */
package com.belneren.dlnaserver.video;

import com.belneren.dlnaserver.server.content.MediaLibrary;

import org.teleal.cling.support.model.WriteStatus;
import org.teleal.cling.support.model.container.Container;

public final class VideoAlbumsContainer extends Container {
    public VideoAlbumsContainer(Container parent) {
        setId(MediaLibrary.RandomIdFactory.generateId(parent));
        setParentID(parent.getId());
        setTitle(String.format("%s Album", "Video"));
        setCreator("System");
        setClazz(MediaLibrary.containerClass);
        setRestricted(true);
        setSearchable(false);
        setWriteStatus(WriteStatus.NOT_WRITABLE);
    }
}
