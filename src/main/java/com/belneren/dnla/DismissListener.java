package com.belneren.dnla;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
	DismissListener(ItemActionListener action){}
	/**
	 * Closes the dialog on button press. The constructor argument is not kept.
	 */
	public final void onClick(DialogInterface dialog, int which) {
    	dialog.dismiss();
	}
}
