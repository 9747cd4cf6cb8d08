/*
 * Turns one media-store video row into a DIDL video item with one resource. The constructor reads
 * the current cursor row by column position, so the cursor must have been queried with PROJECTION.
 * It copies the metadata, then attaches a VideoResource whose URL is resolved only when the
 * resource value is read. The media id and content URI are kept so VideoRootContainer can match
 * rows to items and HttpUrlResolver can look up the file path.
 */
package com.belneren.dlnaserver.video;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.belneren.dlnaserver.server.content.ContentUriSource;
import com.belneren.dlnaserver.server.content.UrlResolver;

import java.util.Locale;
import java.util.logging.Logger;

import org.teleal.cling.support.model.PersonWithRole;
import org.teleal.cling.support.model.ProtocolInfo;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.item.VideoItem;
import org.teleal.common.util.MimeType;

public class CursorVideoItem extends VideoItem implements ContentUriSource {

    private static final Logger LOG = Logger.getLogger(
            CursorVideoItem.class.getName());

    /**
     * The constructor reads columns by index in this order, from 0 for _ID to 13 for SIZE, so
     * reordering or inserting entries shifts every read.
     */
    public static final String[] PROJECTION = new String[]{
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.ALBUM,
            MediaStore.Video.Media.ARTIST,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.CATEGORY,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.MINI_THUMB_MAGIC,
            MediaStore.Video.Media.LANGUAGE,
            MediaStore.Video.Media.DESCRIPTION,
            MediaStore.Video.Media.LATITUDE,
            MediaStore.Video.Media.LONGITUDE,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.SIZE
    };
    /**
     * Overwritten by VideoResource each time its value is read.
     */
    String resolvedUrl="";
    private Uri contentUri;
    private MimeType mimeType;
    private long duration;
    private long sizeBytes;
    private long mediaId;

    public CursorVideoItem(Cursor cursor, Uri contentUri, String parentId, String id,
                           UrlResolver urlResolver) {
        // Column 0 is _ID, the key VideoRootContainer uses to find and prune items.
        this.mediaId = cursor.getLong(0);
        this.contentUri = contentUri;

        setId(id);
        setParentID(parentId);
        setCreator("System");

        cursor.isNull(1);
        // A null artist still yields one actor, with both name and role set to "Unknown".
        if (!cursor.isNull(2)) {
            setActors(new PersonWithRole[]{new PersonWithRole(cursor.getString(2), "Unknown")});
        } else {
            setActors(new PersonWithRole[]{new PersonWithRole("Unknown", "Unknown")});
        }
        if (!cursor.isNull(7)) {
            setLanguage(cursor.getString(7));
        }

        if (!cursor.isNull(8)) {
            setDescription(cursor.getString(8));
        }
        // When the title column is null, the title stays unset.
        if (!cursor.isNull(11)) {
            setTitle(cursor.getString(11));
        }
        if (!cursor.isNull(4)) {
            setGenres(new String[]{cursor.getString(4)});
        }
        // Duration is in milliseconds and stays 0 when the column is null.
        if (!cursor.isNull(3)) {
            this.duration = cursor.getLong(3);
        }


        // mime
        if (!cursor.isNull(12)) {
            this.mimeType = MimeType.valueOf(cursor.getString(12));
        } else {
            this.mimeType = MimeType.valueOf("video/*");
        }
        //size
        if (!cursor.isNull(13)) {
            this.sizeBytes = cursor.getLong(13);
        }


        Res resource;
        resource = new VideoResource(this, urlResolver);
        resource.setProtocolInfo(new ProtocolInfo(mimeType));
        // As H:MM:SS.mmm, e.g. 5000 ms becomes "0:00:05.000". It stays "0:00:00.000" when the column
        // is null.
        resource.setDuration(String.format(Locale.US, "%d:%02d:%02d.%03d", duration / 3600000, duration / 60000 % 60, duration / 1000 % 60, duration % 1000));
        // Size stays 0 when the column is null.
        resource.setSize(this.sizeBytes);

        addResource(resource);
        LOG.info("Added resource.");

    }

    @Override
    public String toString() {
        return "(" + getClass().getSimpleName() + ")" + contentUri;
    }

    public final long getMediaId() {
        return mediaId;
    }

    @Override
    public final Uri getContentUri() {
        return contentUri;
    }
}
