/*
 * Stateless dialog button handler: the constructor drops its VideoItemClickListener argument, and
 * a click closes the stream link dialog.
 */
package com.belneren.filemanager;

import android.content.DialogInterface;

/**
 * OK button of the stream link dialog. It only dismisses.
 */
final class VideoStreamDialogListener implements
		android.content.DialogInterface.OnClickListener {
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	VideoStreamDialogListener(VideoItemClickListener listener) {
		super();
	}
}
