/*
 * Runs on the UI thread, posted by CastThread, to hand the chosen SMB file to the cast player
 * screen. It builds the file's stream URL through the owning fragment. It wraps that URL in a
 * MediaInfo with movie metadata, a buffered stream type and a MIME type taken from the file name.
 * It then packs the MediaInfo into an intent for GseCastPlayer and starts it. Every input is read
 * through thread.listener, so it works on the same file and fragment as the FileItemClickListener
 * that opened the menu.
 */
package com.belneren.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.google.sample.castcompanionlibrary.utils.Utils;
import com.belneren.mediacenter.GseCastPlayer;
import com.belneren.samba.MimeTypes;

final class CastRunnable implements Runnable {

	private CastThread thread;

	CastRunnable(CastThread thread) {

		this.thread = thread;
	}

	@Override
	public final void run() {
		try {

			// The static MimeTypes.currentPath is set to this file before the stream URL is
			// requested, the same order PlayFileRunnable and OpenWithRunnable follow.
			MimeTypes.currentPath = thread.listener.file.getPath();
			String urlResource = thread.listener.file.getPath();
			String url = thread.listener.owner.fragment.getStreamUrl(urlResource);

			String title = thread.listener.file.getName();
			String subtitle = "";

			// The studio key holds a fixed caption rather than anything read from the file, and
			// the subtitle key holds an empty string.
			final String studio = "WATCHING ON CHROMECAST";

			MediaMetadata mediaMetadata = new MediaMetadata(
					MediaMetadata.MEDIA_TYPE_MOVIE);
			mediaMetadata.addImage(new WebImage(Uri
					.parse("http://media-assets.example/chromecast/app/samba256.png")));
			mediaMetadata.addImage(new WebImage(Uri
					.parse("http://media-assets.example/chromecast/app/samba256.png")));
			mediaMetadata.putString(MediaMetadata.KEY_TITLE, title);
			mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, subtitle);

			mediaMetadata.putString(MediaMetadata.KEY_STUDIO, studio);

			MediaInfo mediaInfo = new MediaInfo.Builder(url)
					.setMetadata(mediaMetadata)
					.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
					.setContentType(
							MimeTypes.getMimeType(thread.listener.file
									.getName())).build();

			Intent playIntent = new Intent(
					thread.listener.owner.fragment.getActivity(),
					GseCastPlayer.class);
			// Utils.fromMediaInfo converts the MediaInfo into a value an intent extra can carry,
			// stored under "media"; "shouldStart" is passed as true alongside it.
			playIntent.putExtra("media", Utils.fromMediaInfo(mediaInfo));
			playIntent.putExtra("shouldStart", true);

			thread.listener.owner.fragment.startActivity(playIntent);

		}

		catch (ActivityNotFoundException ex) {
			// Only a missing player activity is caught here; it is printed and the user sees no
			// message, while other runtime exceptions are not caught.
			ex.printStackTrace();
		}
	}
}
