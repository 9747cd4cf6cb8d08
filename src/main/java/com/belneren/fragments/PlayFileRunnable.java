/*
 * Runs on the UI thread, posted by PlayFileThread, to play the chosen SMB file in the built-in
 * player. It builds the stream URL through the owning fragment. It then starts GseMediaPlayer with
 * that URL as data and a MIME type taken from the file name. After that it shows an interstitial
 * and requests the next one.
 */
package com.belneren.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.belneren.mediacenter.GseMediaPlayer;
import com.belneren.mediacenter.MainActivity;
import com.belneren.samba.MimeTypes;

final class PlayFileRunnable implements Runnable {

	private PlayFileThread thread;

	PlayFileRunnable(PlayFileThread thread) {
		this.thread = thread;
	}

	@Override
	public final void run() {
		try {

			MimeTypes.currentPath = thread.listener.file.getPath();
			String urlResource = thread.listener.file.getPath();
			String url = thread.listener.owner.fragment.getStreamUrl(urlResource);
			// Unlike in OpenWithRunnable, the URL is parsed as it is, without percent-encoding.
			Uri video = Uri.parse(url);

			Intent playIntent = new Intent(
					thread.listener.owner.fragment.getActivity(),
					GseMediaPlayer.class);
			playIntent.setDataAndType(video, (MimeTypes.getMimeType(thread.listener.file
					.getName())));

			thread.listener.owner.fragment.startActivity(playIntent);
			// Reached only when startActivity returned without throwing, so a missing player means
			// no interstitial is shown.
			MainActivity.showInterstitial();
			MainActivity.loadInterstitialAd();
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
