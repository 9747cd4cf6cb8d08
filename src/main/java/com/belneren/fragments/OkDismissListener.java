/*
 * Closes the dialog it is attached to, here the Stream link dialog; the listener passed to its
 * constructor is ignored.
 */
package com.belneren.fragments;

import android.content.DialogInterface;

final class OkDismissListener implements DialogInterface.OnClickListener {

	OkDismissListener(FileItemClickListener listener) {

	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

	}
}
