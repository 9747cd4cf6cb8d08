/*
 * Downloads one Dropbox entry into a local file on a background thread and reports the outcome
 * through a notification. The fragment's API writes the file contents into the output stream, and
 * a DropboxProgressListener built around this runnable receives the transfer progress. The
 * builder, manager and id fields are not private, so that listener can reach them through the
 * runnable. When the transfer ends, whether it succeeds or fails with a caught error, the final
 * state is posted under the given notification id.
 */
package com.belneren.dropbox;

import android.app.NotificationManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dropbox.client2.DropboxAPI.Entry;
import com.dropbox.client2.exception.DropboxException;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class DownloadRunnable implements Runnable {

	private DropboxBrowserFragment fragment;
	private String filePath;
	private Entry entry;

	final NotificationCompat.Builder builder;
	final NotificationManager notificationManager;
	final int notificationId;

	DownloadRunnable(DropboxBrowserFragment fragment, String filePath,
			Entry entry, NotificationCompat.Builder builder,
			NotificationManager notificationManager, int notificationId) {
		this.fragment = fragment;
		this.filePath = filePath;
		this.entry = entry;
		this.builder = builder;
		this.notificationManager = notificationManager;
		this.notificationId = notificationId;
	}

	@Override
	public final void run() {
		FileOutputStream fos = null;
		boolean failed = false;
		try {
			// Opening the stream creates or truncates the target file. If the file cannot be
			// created, for example because its folder is missing, this throws
			// FileNotFoundException and the download is reported as failed.
			fos = new FileOutputStream(filePath);
			fragment.dropboxApi.getFile(entry.path, null, fos,
					new DropboxProgressListener(DownloadRunnable.this));
		} catch (DropboxException e) {
			// something went wrong
			Log.e("DbExampleLog", "Something went wrong while getting file.");
			failed = true;
		} catch (FileNotFoundException e) {
			Log.e("DbExampleLog", "File not found.");
			failed = true;
		} finally {
			// The stream is closed in finally so the file handle is released on every path. A
			// close error is ignored and does not change the reported result.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}

		// This runs after success and after either caught failure, and tells them apart.
		// setProgress(0, 0, false) removes the progress bar from the notification.
		this.builder.setContentTitle(this.entry.fileName());
		this.builder.setContentText(failed ? "Download failed" : "Download complete")
				.setProgress(0, 0, false);
		this.notificationManager.notify(this.notificationId,
				this.builder.build());
	}
}
