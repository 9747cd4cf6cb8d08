/*
 * Negative-button handler that cancels the dialog it belongs to. The fragment argument is not
 * kept.
 */
package com.belneren.fragments;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener{
	CancelClickListener(PlaylistFragment fragment){
		
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		
	}

}
