/*
 * Closes the dialog it is attached to when its button is clicked; the constructor takes a
 * FileItemClickListener but keeps nothing from it.
 */
package com.belneren.fragments;

import android.content.DialogInterface;

final class CancelDismissListener implements DialogInterface.OnClickListener {

	CancelDismissListener(FileItemClickListener listener) {

	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

	}
}
