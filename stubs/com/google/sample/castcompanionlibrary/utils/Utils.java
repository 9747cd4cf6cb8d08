// Stand-in for the cast companion library's helpers: carries a MediaInfo through a Bundle and
// formats a time.
package com.google.sample.castcompanionlibrary.utils;

import android.os.Bundle;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Map;

public class Utils {
	public static Bundle fromMediaInfo(MediaInfo info) {
		if (info == null) return null;
		Bundle bundle = new Bundle();
		bundle.putString("movie-urls", info.getContentId());
		bundle.putString("content-type", info.getContentType());
		bundle.putInt("stream-type", info.getStreamType());
		MediaMetadata md = info.getMetadata();
		if (md != null) {
			bundle.putInt("media-type", md.getMediaType());
			Bundle strings = new Bundle();
			// Copies every metadata string into a nested bundle, whereas the library's helper
			// copies only the title, subtitle and studio, as top-level keys.
			for (Map.Entry<String, String> e : md.getStrings().entrySet()) strings.putString(e.getKey(), e.getValue());
			bundle.putBundle("metadata", strings);
			ArrayList<String> images = new ArrayList<String>();
			for (WebImage image : md.getImages()) images.add(image.getUrl().toString());
			bundle.putStringArrayList("images", images);
		}
		return bundle;
	}

	public static MediaInfo toMediaInfo(Bundle bundle) {
		if (bundle == null) return null;
		MediaInfo.Builder builder = new MediaInfo.Builder(bundle.getString("movie-urls"))
				.setContentType(bundle.getString("content-type"))
				.setStreamType(bundle.getInt("stream-type"));
		Bundle strings = bundle.getBundle("metadata");
		if (strings != null) {
			// Rebuilds the metadata with the stored media type, whereas the library's helper
			// always uses MEDIA_TYPE_MOVIE.
			MediaMetadata md = new MediaMetadata(bundle.getInt("media-type"));
			for (String key : strings.keySet()) md.putString(key, strings.getString(key));
			ArrayList<String> images = bundle.getStringArrayList("images");
			if (images != null) for (String url : images) md.addImage(new WebImage(Uri.parse(url)));
			builder.setMetadata(md);
		}
		return builder.build();
	}

	public static String formatMillis(int millis) {
		int seconds = millis / 1000;
		int hours = seconds / 3600;
		int minutes = (seconds / 60) % 60;
		seconds %= 60;
		return hours > 0 ? String.format("%d:%02d:%02d", hours, minutes, seconds)
				: String.format("%02d:%02d", minutes, seconds);
	}
}
