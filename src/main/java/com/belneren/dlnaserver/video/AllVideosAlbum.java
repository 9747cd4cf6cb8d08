/*
 * Flat album holding one item per media-store video, used by VideoRootContainer as its list of all
 * videos. findItem looks items up by media-store id, and retainItems prunes the ones no longer
 * found.
 */
package com.belneren.dlnaserver.video;

import com.belneren.dlnaserver.server.content.MediaLibrary;

import java.util.Iterator;
import java.util.List;

import org.teleal.cling.support.model.WriteStatus;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Item;

public final class AllVideosAlbum extends VideoAlbum {
    public AllVideosAlbum(Container parent) {
        setId(MediaLibrary.RandomIdFactory.generateId(parent));
        setParentID(parent.getId());
        setDescription(String.format("%s album.", "video"));
        setTitle("ALL");
        setCreator("System");
        setRestricted(true);
        setSearchable(false);
        setWriteStatus(WriteStatus.NOT_WRITABLE);
    }

    /**
     * Linear scan that skips items which are not CursorVideoItem; null means no match.
     */
    public final CursorVideoItem findItem(long mediaId) {
        for (Item item : getItems()) {
            if (!(item instanceof CursorVideoItem)) {
                continue;
            }

            CursorVideoItem videoItem = (CursorVideoItem) item;
            if (videoItem.getMediaId() == mediaId) {
                return videoItem;
            }
        }
        return null;
    }

    /**
     * Every item must be a CursorVideoItem, or the cast throws ClassCastException. An empty list
     * removes all items. Each item is checked against the whole list, so the cost grows as items
     * times ids.
     */
    public final void retainItems(List<Long> mediaIds) {
        for (Iterator<Item> it = getItems().iterator(); it.hasNext(); ) {

            CursorVideoItem existingItem = (CursorVideoItem) it.next();
            boolean isRetained = false;

            for (Long videoId : mediaIds) {
                if (existingItem.getMediaId() == videoId) {
                    isRetained = true;
                }
            }

            if (!isRetained) {
                it.remove();
            }
        }
    }
}
