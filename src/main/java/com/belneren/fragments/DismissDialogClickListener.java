/*
 * Closes whatever dialog its button belongs to when the button is pressed.
 */
package com.belneren.fragments;

import android.content.DialogInterface;

final class DismissDialogClickListener implements DialogInterface.OnClickListener {

	DismissDialogClickListener(
			final ActionItemClickListener listener) {
	}

	@Override
	public final void onClick(final DialogInterface dialog,
			final int which) {
		dialog.dismiss();
	}
}
