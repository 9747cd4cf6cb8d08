/*
 * Does blocking network and disk work in run(): it reads the remote file through jcifs in 1 MiB
 * chunks and writes it to a local file, taking the source, credentials, target path and completion
 * handler from the fragment. Progress, success and failure all post under one notification id, so
 * each update replaces the previous one.
 */
package com.belneren.fragments;

import android.app.NotificationManager;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

/**
 * Copies the fragment's downloadFile from the share to downloadName, updating a progress
 * notification per chunk, then posts message 0 to the fragment's handler (a failure shows in the
 * notification only).
 */
final class SmbDownloadTask implements Runnable {
	private SambaBrowserFragment fragment;
	private NotificationCompat.Builder builder;
	private NotificationManager notificationManager;
	private int notificationId;

	SmbDownloadTask(SambaBrowserFragment fragment, NotificationCompat.Builder builder,
			NotificationManager notificationManager, int notificationId) {
		this.fragment = fragment;
		this.builder = builder;
		this.notificationManager = notificationManager;
		this.notificationId = notificationId;
	}

	@Override
	public final void run() {
		File localFile = new File(fragment.downloadName);
		// Creates missing parent folders; the result of mkdirs is not checked, so a failure there
		// surfaces as an IOException from FileOutputStream.
		localFile.getParentFile().mkdirs();
		try {
			// A fresh SmbFile is built from the listed file's URL with the fragment's credentials.
			SmbFile remoteFile = new SmbFile(fragment.downloadFile.getURL(), fragment.auth);
			long length = remoteFile.length();
			InputStream in = new SmbFileInputStream(remoteFile);
			OutputStream out = new FileOutputStream(localFile);
			byte[] buffer = new byte[1024 * 1024];
			long done = 0;
			int read;
			// A read of 0 or -1 ends the loop.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
				done += read;
				// The product is taken in long arithmetic before the int cast, so large files do
				// not overflow: 314572800 of 629145600 bytes gives 31457280000 / 629145600 = 50.
				builder.setContentText((int) (done * 100 / length) + "%  completed");
				builder.setProgress(100, (int) (done * 100 / length), false);
				// Reposted after every chunk, so about once per megabyte.
				notificationManager.notify(notificationId, builder.build());
			}
			in.close();
			out.close();
			builder.setContentTitle(localFile.getName());
			builder.setContentText("Download complete").setProgress(0, 0, false);
			notificationManager.notify(notificationId, builder.build());
			// Sent only after both streams are closed and the final notification is posted.
			fragment.handler.sendEmptyMessage(0);
		} catch (IOException e) {
			e.printStackTrace();
			builder.setContentText("Download failed").setProgress(0, 0, false);
			notificationManager.notify(notificationId, builder.build());
		}
	}
}
