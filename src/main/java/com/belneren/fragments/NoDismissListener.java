/*
 * Closes the delete confirmation without deleting anything; the listener passed in is not kept or
 * used.
 */
package com.belneren.fragments;

import android.content.DialogInterface;

final class NoDismissListener implements DialogInterface.OnClickListener {

	NoDismissListener(FileItemClickListener listener) {

	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

	}
}
