/*
 * Dismisses the dialog it is attached to; the fragment passed in is not kept.
 */
package com.belneren.filemanager;

import android.content.DialogInterface;

/** Cancel on the M3U playlist dialog. */
final class CancelPlaylistListener implements DialogInterface.OnClickListener {
	CancelPlaylistListener(FileBrowserFragment fragment) {
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
