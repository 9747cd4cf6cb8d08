/*
 * Cancels the dialog on click, which also fires any cancel listener set on it.
 */
package com.belneren.fragments;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	CancelDialogListener(SambaServerFragment fragment) {
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
