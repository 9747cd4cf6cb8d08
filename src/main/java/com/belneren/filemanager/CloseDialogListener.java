/*
 * Dismisses the dialog on click; the FileMenuClickListener given to the constructor is not stored.
 */
package com.belneren.filemanager;

import android.content.DialogInterface;

/** Cancel on the rename dialog of the file browser. */
final class CloseDialogListener implements DialogInterface.OnClickListener {
	CloseDialogListener(FileMenuClickListener owner) {
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
