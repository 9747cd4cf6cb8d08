/*
 * Dismisses the dialog whose button it is attached to; the PhotoItemClickListener argument is not
 * kept.
 */
package com.belneren.filemanager;

import android.content.DialogInterface;

final class PhotoCancelListener implements
		android.content.DialogInterface.OnClickListener {
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	PhotoCancelListener(PhotoItemClickListener photoItemClickListener) {
		super();
	}
}
