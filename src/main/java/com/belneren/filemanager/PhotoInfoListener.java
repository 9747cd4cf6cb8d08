/*
 * Dismisses the path information dialog when its button is pressed; the constructor argument is
 * not kept.
 */
package com.belneren.filemanager;

import android.content.DialogInterface;

final class PhotoInfoListener implements
		android.content.DialogInterface.OnClickListener {
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	PhotoInfoListener(PhotoItemClickListener photoItemClickListener) {
		super();
	}
}
