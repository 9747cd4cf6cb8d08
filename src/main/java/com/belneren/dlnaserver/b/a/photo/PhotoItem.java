/*
 * Turns one media store image row into a DLNA photo item with a single resource. The constructor
 * reads columns by position from PROJECTION: the bucket display name becomes the album, and the
 * title falls back to the display name. It then attaches a PhotoResource whose URL the given
 * UrlResolver produces from this photo on each request. The media id kept here is what
 * AllPhotosAlbum matches on.
 */
package com.belneren.dlnaserver.b.a.photo;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.belneren.dlnaserver.server.content.ContentUriSource;
import com.belneren.dlnaserver.server.content.UrlResolver;

import org.teleal.cling.support.model.ProtocolInfo;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.item.Photo;
import org.teleal.common.util.MimeType;

public final class PhotoItem extends Photo implements ContentUriSource {
    /**
     * The constructor reads by these indices, 0 and 2 to 6, so reordering the array changes what
     * each field receives.
     */
    public static final String[] PROJECTION = {
            MediaStore.MediaColumns._ID,// 0
            MediaStore.MediaColumns.DATE_ADDED,// 1
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, //2
            MediaStore.Images.ImageColumns.TITLE,//3
            MediaStore.Images.ImageColumns.DISPLAY_NAME,//4
            MediaStore.Images.ImageColumns.SIZE,//5
            MediaStore.Images.ImageColumns.MIME_TYPE,//6
    };
    private long mediaId;
    private Uri contentUri;
    private long sizeBytes;
    private MimeType mimeType;

    public PhotoItem(Cursor cursor, Uri contentUri, String parentId, String id, UrlResolver urlResolver) {
        this.mediaId = cursor.getLong(0); // 0 = MediaStore.Images.ImageColumns._ID
        this.contentUri = contentUri;

        setId(id);
        setParentID(parentId);
        setCreator("System");

        // Using the bucket name as the album makes PhotoContainer.rebuildAlbums group photos by
        // their storage folder.
        if (!cursor.isNull(2)) //MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
            setAlbum(cursor.getString(2));

        // When the title column is null, the display name at index 4 is used instead.
        if (!cursor.isNull(3)) //MediaStore.Images.ImageColumns.TITLE
            setTitle(cursor.getString(3));
        else
            setTitle(cursor.getString(4)); //MediaStore.Images.ImageColumns.DISPLAY_NAME

        // Size stays 0 when its column is null.
        if (!cursor.isNull(5)) //MediaStore.Images.ImageColumns.SIZE
            sizeBytes = cursor.getLong(5);

        if (!cursor.isNull(6))//MediaStore.Images.ImageColumns.MIME_TYPE
            this.mimeType = MimeType.valueOf(cursor.getString(6));

        // MUST be called after the media Id and media type have been read from the media database cursor!
        Res resource = new PhotoResource(this, urlResolver);
        resource.setProtocolInfo(new ProtocolInfo(mimeType));
        resource.setSize(sizeBytes);
        addResource(resource);
    }

    @Override
    public final String toString() {
        return "(" + getClass().getSimpleName() + ") " + contentUri;
    }

    /**
     * The media store row id that findPhoto and retainIds compare against.
     */
    public final long getMediaId() {
        return mediaId;
    }

    @Override
    public final Uri getContentUri() {
        return contentUri;
    }
}
