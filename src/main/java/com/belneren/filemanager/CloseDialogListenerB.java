/*
 * Dismisses the dialog on click; the FileMenuClickListener given to the constructor is not stored.
 */
package com.belneren.filemanager;

import android.content.DialogInterface;

/** No on the delete prompt of the file browser. */
final class CloseDialogListenerB implements DialogInterface.OnClickListener {
	CloseDialogListenerB(FileMenuClickListener owner) {
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
