/*
 * Video branch of the content tree, below the library root. It owns two fixed children: a
 * container of per-title albums at index 0 and the all-videos album at index 1, and both private
 * helpers find them by those positions. load syncs the all-videos album with a media-store query,
 * adding, replacing and pruning items by media id. rebuildAlbums then regenerates the albums from
 * it.
 */
package com.belneren.dlnaserver.video;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.belneren.dlnaserver.server2.ServerDetails;
import com.belneren.dlnaserver.server.content.MediaLibrary;
import com.belneren.dlnaserver.server.content.RootContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.teleal.cling.support.model.WriteStatus;
import org.teleal.cling.support.model.container.Album;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.VideoItem;

public class VideoRootContainer extends Container {

    @SuppressWarnings("unused")
    private static final Logger LOG = Logger.getLogger(VideoRootContainer.class.getName());

    private final MediaLibrary mediaLibrary;
    private AllVideosAlbum allVideos;

    public VideoRootContainer(RootContainer root) {
        this.mediaLibrary = root.getLibrary();

        setId(MediaLibrary.RandomIdFactory.generateId(root));
        setParentID(root.getId());
        setTitle("Video");
        setCreator("System");
        setClazz(MediaLibrary.containerClass);
        setRestricted(true);
        setSearchable(false);
        setWriteStatus(WriteStatus.NOT_WRITABLE);
        // Matches the two containers added next; their order fixes the indexes used by
        // getAllVideosAlbum and rebuildAlbums.
        setChildCount(2);
        addContainer(new VideoAlbumsContainer(this));

        addContainer(new AllVideosAlbum(this));
    }

    private AllVideosAlbum getAllVideosAlbum() {
        return (AllVideosAlbum) getContainers().get(1);
    }

    private void rebuildAlbums() {
        VideoAlbumsContainer albums = (VideoAlbumsContainer) getContainers().get(0);
        // Clear all videos from albums, we re-populate below
        for (Container album : albums.getContainers()) {
            album.getItems().clear();
        }

        // Build albums
        for (VideoItem video : getAllVideosAlbum().getVideoItems()) {

            // Each video gets its own new album named after its title, so two videos with the same
            // title end up in two albums. The video object is shared with the all-videos album.
            Album album = new Album(
                    MediaLibrary.RandomIdFactory.generateId(this),
                    albums.getId(),
                    video.getTitle(),
                    "System",
                    0
            );

            albums.addContainer(album);
            album.addItem(video);
        }

        // Remove empty albums
        for (Iterator<Container> it = albums.getContainers().iterator(); it.hasNext(); ) {
            // Albums from the previous build were emptied above, so this loop removes all of them
            // and keeps only the ones just built. For example, 3 videos and 3 old albums give 6
            // albums; the 3 empty ones are removed and the child count is 3.
            Container album = it.next();
            album.setChildCount(album.getItems().size());
            if (album.getItems().size() == 0) {
                it.remove();
            }
        }

        albums.setChildCount(albums.getContainers().size());
    }


    /**
     * Re-syncs only when the query returns at least one row; an empty result leaves all existing
     * items and albums untouched. It can be called repeatedly, since rows are matched to items by
     * media id.
     */
    public final void load(ContentResolver contentResolver, Uri uri) {

        List<Long> videosFound = new ArrayList<Long>();

        Cursor videosCursor =
                contentResolver.query(
                        uri,
                        CursorVideoItem.PROJECTION,
                        null,
                        null,
                        MediaStore.Video.Media.ALBUM
                );

        try {
            if (videosCursor.moveToFirst()) {

                allVideos = getAllVideosAlbum();

                // Iterate over the library and update our data model
                do {

                    Long videoId = videosCursor.getLong(0);
                    // Content URI of the row, for example uri/42 for id 42, stored on the item for
                    // the file path lookup.
                    Uri videoUri = ContentUris.withAppendedId(uri, videoId);
                    videosFound.add(videosCursor.getLong(0));

                    // Add video into our media library if it's missing
                    if (!ServerDetails.isPresent(allVideos.findItem(videoId))) {

                        // A new video gets a freshly generated id under the all-videos album.
                        allVideos.addItem(
                                new CursorVideoItem(
                                        videosCursor,
                                        videoUri,
                                        allVideos.getId(),
                                        MediaLibrary.RandomIdFactory.generateId(allVideos),
                                        mediaLibrary.getUrlResolver()
                                )
                        );

                    } else { // Replace the existing item with an updated version

                        // The existing item is replaced in place with a fresh item built from the
                        // current row. It keeps the old DIDL id and parent id, so the item's URL,
                        // which is built from its id, does not change.
                        CursorVideoItem existingVideoItem =
                                allVideos.findItem(videoId);
                        allVideos.getItems().set(
                                allVideos.getItems().indexOf(existingVideoItem),
                                new CursorVideoItem(
                                        videosCursor,
                                        videoUri,
                                        existingVideoItem.getParentID(),
                                        existingVideoItem.getId(),
                                        mediaLibrary.getUrlResolver()
                                )
                        );
                    }
                } while (videosCursor.moveToNext());


                if (videosFound.size() > 0) {
                    // Prune videos that are now missing
                    allVideos.retainItems(videosFound);
                    // The child count is set after pruning so that it matches the items that
                    // remain.
                    allVideos.setChildCount(allVideos.getItems().size());

                    rebuildAlbums();
                }

            }
        } finally {
            videosCursor.close();
        }
    }
}
