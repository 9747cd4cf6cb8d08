/*
 * Button listener that only dismisses its dialog; the MenuItemClickListener passed in is not kept.
 */
package com.belneren.dropbox;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	DismissDialogListener(MenuItemClickListener menuListener){
		
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
