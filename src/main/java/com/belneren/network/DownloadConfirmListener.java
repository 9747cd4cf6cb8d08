/*
 * Handles OK on the one-time download notice: it closes the dialog, records in shared preferences
 * that the notice was seen, then downloads the chosen file.
 */
package com.belneren.network;

import android.content.DialogInterface;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {
	private FileActionListener action;

	DownloadConfirmListener(FileActionListener fileActionListener) {
		action = fileActionListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Uses the static preferences that FileActionListener set just before showing this dialog;
		// once "ftpdownload" is true the notice is skipped.
		FtpFilesFragment.prefs.edit().putBoolean("ftpdownload", true)
				.commit();
		action.owner.fragment.downloadFile(action.file);
	}

}
