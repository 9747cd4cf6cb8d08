package com.belneren.filemanager;

import com.belneren.mediacenter.R;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * File kinds by extension: images, videos and the icon for a file type.
 */
public final class FileTypes {
	private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
	private static final List<String> VIDEOS = Arrays.asList("mp4", "mkv", "avi", "3gp", "mov", "wmv", "flv", "webm", "mpg", "mpeg", "ts", "m4v");

	private static String extension(File file) {
		return FilenameUtils.getExtension(file.getName()).toLowerCase();
	}

	public static boolean isImage(File file) {
		return IMAGES.contains(extension(file));
	}

	public static boolean isVideo(File file) {
		return VIDEOS.contains(extension(file));
	}

	public static int iconForExtension(String extension) {
		String ext = extension.toLowerCase();
		if (IMAGES.contains(ext)) return R.drawable.type_image;
		if (VIDEOS.contains(ext)) return R.drawable.type_video;
		return 0;
	}
}
