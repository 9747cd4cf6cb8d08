/*
 * Closes the path info dialog; the VideoItemClickListener passed in is neither stored nor used, so
 * an instance keeps no state.
 */
package com.belneren.filemanager;

import android.content.DialogInterface;

/**
 * OK button of the path info dialog. It only dismisses and starts nothing.
 */
final class VideoInfoListener implements
		android.content.DialogInterface.OnClickListener {

	VideoInfoListener(VideoItemClickListener listener) {

		super();

	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

	}
}
