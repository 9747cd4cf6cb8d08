/*
 * Dismisses the dialog on click without firing a cancel listener; the fragment argument is
 * ignored.
 */
package com.belneren.fragments;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	DismissDialogListener(SambaServerFragment parentFragment) {
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
