/*
 * Closes the dialog when its OK button is pressed; the fragment argument is ignored.
 */
package com.belneren.fragments;

import android.content.DialogInterface;

final class OkDialogListener implements DialogInterface.OnClickListener {
	OkDialogListener(SambaServerFragment parentFragment) {
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
