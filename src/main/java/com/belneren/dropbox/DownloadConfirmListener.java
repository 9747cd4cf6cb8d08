package com.belneren.dropbox;

import android.content.DialogInterface;

/**
 * Handles OK on the one-time download message. It stores the flag so the message is skipped next
 * time, then starts the download.
 */
final class DownloadConfirmListener implements DialogInterface.OnClickListener {
	private MenuItemClickListener menuListener;

	
	DownloadConfirmListener(MenuItemClickListener menuListener){ 
		this.menuListener = menuListener;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		//Dismiss the dialog and call download task
		dialog.dismiss();
		//Save one time message flag in preferences not to show message again
		DropboxBrowserFragment.prefs.edit().putBoolean("dropboxdownload", true).commit();
		menuListener.parentListener.fragment.downloadFile(menuListener.item);
	}		
}
