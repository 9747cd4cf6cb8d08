/*
 * Handles the "Buy" button of the donation prompt. It saves the checkbox state under the same
 * preference key that DonateDialogListener reads, closes the prompt and opens AdfActivity.
 */
package com.belneren.mediacenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.belneren.fragments.AdfActivity;

final class BuyDialogListener implements DialogInterface.OnClickListener {
		private CheckBox checkBox;
		private DonateDialogListener parent;
		
		BuyDialogListener(DonateDialogListener parent,CheckBox checkBox) {
			super();
			this.parent =  parent;
			this.checkBox = checkBox;
		}
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			// The preference is committed before the new activity starts, so a ticked box makes
			// the next DonateDialogListener click skip the prompt and end the process instead.
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.parent.activity);
			SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
			sharedPrefEditor.putBoolean("donot_show_dialog_status", checkBox.isChecked());
			sharedPrefEditor.commit();
			dialog.dismiss();
			this.parent.activity.startActivity(new Intent(this.parent.activity, AdfActivity.class));
		}
}
