/*
 * An empty dialog button handler that ignores its activity argument; a click only dismisses the
 * dialog.
 */
package com.belneren.mediacenter;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {

	NoOpDialogListener(MainActivity activity) { }

	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
