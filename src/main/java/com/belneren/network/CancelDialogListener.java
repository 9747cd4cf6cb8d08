/*
 * Cancels the dialog whose button was pressed, whichever button that was.
 */
package com.belneren.network;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

	CancelDialogListener(ServerListFragment serverListFragment) {

	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
