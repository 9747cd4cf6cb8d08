/*
 * Cancel button of the server dialogs: it cancels the dialog and ignores the fragment passed to
 * its constructor.
 */
package com.belneren.fragments;

import android.content.DialogInterface;

final class CancelDialogListener2 implements DialogInterface.OnClickListener {

	CancelDialogListener2(SambaServerFragment fragment) {
	      
		}

	   @Override
	   public final void onClick(DialogInterface dialog, int which) {
	      dialog.cancel();
	   }
	}
