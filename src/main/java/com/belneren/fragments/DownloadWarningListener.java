/*
 * Handles OK on the Samba download warning. It closes the dialog and stores showsambadownload as
 * true, so FileItemClickListener skips the warning next time. It then downloads the fragment's
 * downloadFile, which was set before the warning was shown.
 */
package com.belneren.fragments;

import android.content.DialogInterface;

final class DownloadWarningListener implements DialogInterface.OnClickListener {
	private FileItemClickListener listener;

	DownloadWarningListener(FileItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		SambaBrowserFragment.preferences.edit().putBoolean("showsambadownload", true)
				.commit();
		listener.owner.fragment.startDownload(listener.owner.fragment
				.downloadFile);
	}
}
