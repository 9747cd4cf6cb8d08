/*
 * Turns one media store audio row into a DLNA music track with a single resource. The constructor
 * reads columns by position from PROJECTION and fills in album, title, artist, duration, size and
 * MIME type. It then attaches a TrackResource whose URL the given UrlResolver produces from this
 * track on each request. The media id kept here is what AllTracksAlbum matches on, and the content
 * uri is exposed through ContentUriSource.
 */
package com.belneren.dlnaserver.b.a.audio;

import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AlbumColumns;
import android.provider.MediaStore.Audio.AudioColumns;

import com.belneren.dlnaserver.server.content.ContentUriSource;
import com.belneren.dlnaserver.server.content.UrlResolver;

import java.util.Locale;
import java.util.logging.Logger;

import org.teleal.cling.support.model.PersonWithRole;
import org.teleal.cling.support.model.ProtocolInfo;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.item.MusicTrack;
import org.teleal.common.util.MimeType;

public class AudioTrack extends MusicTrack implements ContentUriSource {
    /**
     * Position is part of the contract: the constructor reads indices 0, 1, 2, 6, 13, 14 and 15,
     * so inserting or reordering columns shifts every read.
     */
    public static final String[] PROJECTION = {
            BaseColumns._ID,// 0 = MediaStore.Audio.Media._ID
            AlbumColumns.ALBUM, //1
            AudioColumns.ARTIST, //2
            AudioColumns.TRACK, //3
            AudioColumns.YEAR, //4
            AudioColumns.DATE_ADDED, //5
            AudioColumns.DURATION, //6
            AudioColumns.TITLE_KEY, //7
            AudioColumns.IS_ALARM, //8
            AudioColumns.IS_MUSIC, //9
            AudioColumns.IS_PODCAST, //10
            AudioColumns.IS_NOTIFICATION, //11
            AudioColumns.IS_RINGTONE, //12
            AudioColumns.TITLE, //13
            MediaStore.MediaColumns.SIZE,// 14
            MediaStore.MediaColumns.MIME_TYPE//15
    };
    static {
        Logger.getLogger(AudioTrack.class.getName());
    }

    private long mediaId;
    private Uri contentUri;
    private long sizeBytes;
    private MimeType mimeType;
    private long durationMs;

    public AudioTrack(Cursor cursor, Uri contentUri, String parentId, String id, UrlResolver urlResolver) {
        // The media store row id that findTrack and retainIds compare against.
        this.mediaId = cursor.getLong(0); // 0 = MediaStore.Audio.Media._ID
        this.contentUri = contentUri;

        setId(id);
        setParentID(parentId);
        setCreator("System");

        if (!cursor.isNull(1)) //MediaStore.Audio.Media.ALBUM
            setAlbum(cursor.getString(1));

        if (!cursor.isNull(13)) //MediaStore.Audio.Media.TITLE
            setTitle(cursor.getString(13));

        // The role is always "Unknown"; a null artist column gives an artist also named "Unknown".
        if (!cursor.isNull(2)) //MediaStore.Audio.Media.ARTIST
            setArtists(new PersonWithRole[]{new PersonWithRole(cursor.getString(2), "Unknown")});
        else
            setArtists(new PersonWithRole[]{new PersonWithRole("Unknown", "Unknown")});

        // Duration and size stay 0 when their columns are null, giving a duration of "0:00:00.000"
        // and a size of 0 on the resource.
        if (!cursor.isNull(6)) //MediaStore.Audio.Media.DURATION
            durationMs = cursor.getLong(6);

        if (!cursor.isNull(14)) //MediaStore.Audio.Media.SIZE
            sizeBytes = cursor.getLong(14);


        if (!cursor.isNull(15)) //MediaStore.Audio.Media.MIME_TYPE
            this.mimeType = MimeType.valueOf(cursor.getString(15));
        else
            this.mimeType = MimeType.valueOf("audio/*");

        // MUST be called after the media Id and media type have been read from the media database cursor!
        Res resource = new TrackResource(this, urlResolver);
        // Worked example for the duration below: 3725500 ms gives 3725500/3600000 = 1 hour, 62%60
        // = 2 minutes, 3725%60 = 5 seconds and 500 ms, so "1:02:05.500". Hours are not wrapped.
        resource.setProtocolInfo(new ProtocolInfo(mimeType));
        // As H:MM:SS.mmm, e.g. "0:03:35.000" for a track of 3:35.
        resource.setDuration(String.format(Locale.US, "%d:%02d:%02d.%03d", durationMs / 3600000, durationMs / 60000 % 60, durationMs / 1000 % 60, durationMs % 1000));
        resource.setSize(sizeBytes);
        addResource(resource);
    }

    @Override
    public String toString() {
        // Prints the simple class name in parentheses followed by the content uri.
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
