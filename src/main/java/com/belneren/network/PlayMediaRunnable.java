/*
 * Runs on the UI thread to start playback of the chosen remote file. It copies the connection
 * details and the file into static fields of MimeTypes. It then builds a stream URL for the full
 * remote path and launches GseMediaPlayer with that URL and the file's MIME type.
 */
package com.belneren.network;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.belneren.mediacenter.GseMediaPlayer;
import com.belneren.samba.MimeTypes;

final class PlayMediaRunnable implements Runnable {
	private PlayStartThread thread;

	PlayMediaRunnable(PlayStartThread playStartThread) {
		thread = playStartThread;
	}

	@Override
	public final void run() {
		try {
			MimeTypes.file = thread.action.file;
			MimeTypes.host = thread.action.owner.fragment.host;
			MimeTypes.user = thread.action.owner.fragment.username;
			MimeTypes.basePath = FtpFilesFragment.currentPath;
			MimeTypes.port = thread.action.owner.fragment.port;
			MimeTypes.password = thread.action.owner.fragment.password;
			// Full remote path: for example "/music" plus "song.mp3" gives "/music/song.mp3"; the
			// same string is passed to buildStreamUrl.
			MimeTypes.currentPath = FtpFilesFragment.currentPath + "/" + thread.action.file.getName();
			String streamurl = FtpFilesFragment.buildStreamUrl(thread.action.owner.fragment,
					FtpFilesFragment.currentPath + "/" + thread.action.file.getName());
			// buildStreamUrl has already encoded the path.
			Uri uri = Uri.parse(streamurl);
			Intent intent = new Intent(thread.action.owner.fragment.getActivity(),
					GseMediaPlayer.class);
			intent.setDataAndType(uri, MimeTypes.getMimeType(thread.action.file
					.getName()));
			thread.action.owner.fragment.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

}
