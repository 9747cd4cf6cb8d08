/*
 * Mirrors Dropbox download progress into the notification held by a DownloadRunnable. On each
 * callback it updates the text and progress bar and reposts the notification under the same id.
 */
package com.belneren.dropbox;

import com.dropbox.client2.ProgressListener;

final class DropboxProgressListener extends ProgressListener {
	private DownloadRunnable downloadRunnable;
	
	DropboxProgressListener(DownloadRunnable downloadRunnable){
		this.downloadRunnable = downloadRunnable;
	}
	

    @Override
    public final void onProgress(final long bytesDownloaded, final long totalSize) {
       // Percent is bytesDownloaded*100/totalSize in long arithmetic; for example, 512 of 2048
       // bytes gives 25, shown as "25%  completed" and as bar value 25 of 100.
       downloadRunnable.builder.setContentText((int) (bytesDownloaded * 100 / totalSize) + "%  completed");
       downloadRunnable.builder.setProgress(100, (int) (bytesDownloaded * 100 / totalSize), false);
	   downloadRunnable.notificationManager.notify(downloadRunnable.notificationId, downloadRunnable.builder.build());
    }
}
