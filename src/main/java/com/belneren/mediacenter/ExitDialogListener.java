/*
 * Handles the "Exit" button of the donation prompt. It commits the checkbox state under the key
 * DonateDialogListener checks, dismisses the dialog and kills the app's own process.
 */
package com.belneren.mediacenter;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

final class ExitDialogListener implements DialogInterface.OnClickListener {
	private CheckBox checkBox;
	private DonateDialogListener parent;

	ExitDialogListener(DonateDialogListener parent, CheckBox checkBox) {
		super();
		this.parent = parent;
		this.checkBox = checkBox;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(this.parent.activity);
		SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
		sharedPrefEditor.putBoolean("donot_show_dialog_status",
				checkBox.isChecked());
		// commit() writes synchronously, which matters because the process is killed right after;
		// an asynchronous apply() could be lost with it.
		sharedPrefEditor.commit();
		dialog.dismiss();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
