/*
 * Single shared helper, created lazily under the class lock, that derives display data from a path
 * or URL. Extension and name come from the string, the MIME type from the extension table, and the
 * play time from the file's metadata. getMediaInfo joins the last two into one line.
 */
package com.belneren.dnla;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.belneren.dlnaserver.server.MimeTypes;

import java.util.Locale;
import java.util.Map;

/**
 * Names, extensions, MIME types and the info lines the media lists show for a file or URL.
 */
public final class MediaUtils {

	private static MediaUtils instance;

	private final Map<String, String> mimeTypes = new MimeTypes();

	private MediaUtils() {
	}

	public static synchronized MediaUtils getInstance() {
		if (instance == null) {
			instance = new MediaUtils();
		}
		return instance;
	}

	/**
	 * Text after the last dot of the last path segment, without the dot; "" when there is none.
	 */
	public static String getExtension(String url) {
		String name = url;
		int slash = name.lastIndexOf('/');
		if (slash >= 0) {
			name = name.substring(slash + 1);
		}
		int dot = name.lastIndexOf('.');
		return dot >= 0 ? name.substring(dot + 1) : "";
	}

	/**
	 * Last path segment of a path or URL, decoded; null when it has none.
	 */
	public String getName(String url) {
		return Uri.parse(url).getLastPathSegment();
	}

	/**
	 * MIME type told by the extension, or null when the extension is unknown.
	 */
	public String getMimeType(String path) {
		// Lowercases first so that "MKV" finds the "mkv" entry.
		return mimeTypes.get(getExtension(path).toLowerCase(Locale.US));
	}

	/**
	 * Play time of an audio or video file as "m:ss" or "h:mm:ss", or null when it has none.
	 */
	public String getInfo(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// Any RuntimeException, from a path the retriever cannot open or a duration that will
			// not parse, is caught below and gives null.
			retriever.setDataSource(path);
			String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			if (millis == null) {
				return null;
			}
			// e.g. "3725400" ms is 3725 s, which prints as 1:02:05; "125000" is 125 s, which
			// prints as 2:05.
			long seconds = Long.parseLong(millis) / 1000;
			if (seconds >= 3600) {
				return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
			}
			return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
		} catch (RuntimeException e) {
			return null;
		} finally {
			// Any exception from release is dropped so it never replaces the result.
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Info line of a media file: its MIME type, followed by its play time when it has one.
	 */
	public String getMediaInfo(String path) {
		String type = getMimeType(path);
		String time = getInfo(path);
		if (type == null) {
			type = "";
		}
		// e.g. "video/mp4 2:05". With an unknown type, trim leaves just the time; with no time,
		// the result is the type or "".
		return time == null ? type : (type + " " + time).trim();
	}
}
