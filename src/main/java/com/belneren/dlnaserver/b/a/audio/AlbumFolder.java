/*
 * Builds the read-only folder container that sits under either the audio root or the photo root
 * and later holds one Album per album name. The two constructors differ only in the parent they
 * take their id and parent id from, and in the title: always "Audio Album" or "Photo Album". The
 * folder starts empty, and the owning root's rebuildAlbums fills it.
 */
package com.belneren.dlnaserver.b.a.audio;

import com.belneren.dlnaserver.server.content.MediaLibrary;
import com.belneren.dlnaserver.b.a.photo.PhotoContainer;

import org.teleal.cling.support.model.WriteStatus;
import org.teleal.cling.support.model.container.Container;

/**
 * Folder holding one sub-container per album, used by both the audio and the photo root.
 */
public class AlbumFolder extends Container {

    /**
     * The id is generated from the parent, and the parent id links this folder back under that
     * parent's tree.
     */
    public AlbumFolder(Container audioContainer) {
        setId(MediaLibrary.RandomIdFactory.generateId(audioContainer));
        setParentID(audioContainer.getId());
        setTitle(String.format("%s Album", "Audio"));
        setCreator("System");
        setClazz(MediaLibrary.containerClass);
        setRestricted(true);
        setSearchable(false);
        setWriteStatus(WriteStatus.NOT_WRITABLE);
    }

    public AlbumFolder(PhotoContainer photoContainer) {
        setId(MediaLibrary.RandomIdFactory.generateId(photoContainer));
        setParentID(photoContainer.getId());
        setTitle(String.format("%s Album", "Photo"));
        setCreator("System");
        setClazz(MediaLibrary.containerClass);
        setRestricted(true);
        setSearchable(false);
        setWriteStatus(WriteStatus.NOT_WRITABLE);
    }

}
