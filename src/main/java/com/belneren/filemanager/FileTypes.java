/*
 * Builds two static lookup tables once, when the class loads, both keyed by lowercase extension:
 * one gives a type category, the other a MIME type. Every query lowercases its extension and reads
 * these tables, so a null or unknown extension yields null, or 0 for icons. The boolean helpers
 * work from the category alone, and the File-based helpers first cut the extension from the file's
 * name with FilenameUtils.
 */
package com.belneren.filemanager;

import com.belneren.mediacenter.R;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;

/**
 * File kinds by extension: the type category ("type_video", "type_music", "type_pic", ...), its
 * icon and the MIME type.
 */
public final class FileTypes {

	/**
	 * Extension to category; filled only by add in the static block and never changed afterwards.
	 */
	private static final HashMap<String, String> TYPES = new HashMap<String, String>();
	private static final HashMap<String, String> MIMES = new HashMap<String, String>();

	/**
	 * Each extension gets one entry in both maps; a second add for the same extension would
	 * overwrite both.
	 */
	private static void add(String type, String mime, String... exts) {
		for (String ext : exts) {
			TYPES.put(ext, type);
			// A MIME ending in "/" is a prefix completed with the extension: add("type_video",
			// "video/", "mp4") stores "video/mp4", while "video/x-matroska" is stored as given.
			MIMES.put(ext, mime.endsWith("/") ? mime + ext : mime);
		}
	}

	static {
		add("type_video", "video/", "mp4", "3gp", "webm", "mpeg");
		add("type_video", "video/x-matroska", "mkv");
		add("type_video", "video/x-msvideo", "avi");
		add("type_video", "video/x-flv", "flv");
		add("type_video", "video/x-ms-wmv", "wmv");
		add("type_video", "video/quicktime", "mov");
		add("type_video", "video/x-m4v", "m4v");
		add("type_video", "video/mpeg", "mpg");
		add("type_video", "video/mp2t", "ts");
		add("type_music", "audio/mpeg", "mp3");
		add("type_music", "audio/mp4", "m4a", "aac");
		add("type_music", "audio/", "ogg", "wav", "flac", "amr");
		add("type_music", "audio/x-ms-wma", "wma");
		add("type_pic", "image/", "png", "gif", "bmp", "webp");
		add("type_pic", "image/jpeg", "jpg", "jpeg");
		add("type_playlist", "audio/x-mpegurl", "m3u", "m3u8");
		add("type_text", "text/plain", "txt", "srt", "sub", "log");
		add("type_text", "text/html", "htm", "html");
		add("type_doc", "application/pdf", "pdf");
		add("type_apk", "application/vnd.android.package-archive", "apk");
		add("type_archive", "application/zip", "zip");
	}

	private FileTypes() {
	}

	/** "type_video", "type_music", "type_pic", another "type_..." or null; ext without dot, any case. */
	public static String getTypeForExtension(String ext) {
		// Locale.US keeps lowercasing independent of the device language, so "MP4" and "mp4" both
		// find "type_video".
		return ext == null ? null : TYPES.get(ext.toLowerCase(Locale.US));
	}

	public static String getMimeTypeForExtension(String ext) {
		return ext == null ? null : MIMES.get(ext.toLowerCase(Locale.US));
	}

	/** MIME type of the file by its extension, null when unknown. */
	public static String getMimeType(File file) {
		// FilenameUtils.getExtension takes the text after the last dot, so "clip.final.MKV" gives
		// "MKV" and thus "video/x-matroska".
		return getMimeTypeForExtension(FilenameUtils.getExtension(file.getName()));
	}

	public static boolean isImage(File file) {
		return "type_pic".equals(getTypeForExtension(FilenameUtils.getExtension(file.getName())));
	}

	public static boolean isVideo(File file) {
		return "type_video".equals(getTypeForExtension(FilenameUtils.getExtension(file.getName())));
	}

	/** Known types other than video and music: shown by a viewer app, not the built-in player. */
	public static boolean isViewOnly(File file) {
		String type = getTypeForExtension(FilenameUtils.getExtension(file.getName()));
		// Playlists, text, pictures, PDFs, APKs and zips count as view-only; an unknown extension
		// does not.
		return type != null && !type.equals("type_video") && !type.equals("type_music");
	}

	/** Drawable of the extension's type, 0 when unknown. */
	public static int iconForExtension(String ext) {
		String type = getTypeForExtension(ext);
		// Checked before the switch, since switching on a null String throws NullPointerException.
		if (type == null) return 0;
		switch (type) {
		case "type_video": return R.drawable.type_video;
		case "type_music": return R.drawable.type_music;
		case "type_pic": return R.drawable.type_image;
		case "type_playlist": return R.drawable.type_playlist;
		case "type_text": return R.drawable.type_text;
		case "type_doc": return R.drawable.type_doc;
		case "type_apk": return R.drawable.type_apk;
		case "type_archive": return R.drawable.type_archive;
		// Any category without a case here also gets 0.
		default: return 0;
		}
	}
}
