/*
 * Handles the dialog click held by MainActivity. Its activity field is shared with
 * BuyDialogListener and ExitDialogListener. Unless the user ticked the box earlier, it shows a
 * second dialog whose Buy and Exit buttons both persist that checkbox; otherwise it ends the
 * process directly.
 */
package com.belneren.mediacenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

final class DonateDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	DonateDialogListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The key defaults to false, so on a fresh install, or after preferences are cleared, the
		// second dialog is always shown.
		if (!PreferenceManager.getDefaultSharedPreferences(this.activity)
				.getBoolean("donot_show_dialog_status", false)) {
			LayoutInflater inflater = activity.getLayoutInflater();
			View view = inflater.inflate(R.layout.donotshowdialog, null);
			CheckBox donotShowCheckBox = (CheckBox) view
					.findViewById(R.id.check_box1);
			new AlertDialog.Builder(activity).setView(view)
					.setPositiveButton("Buy", new BuyDialogListener(this, donotShowCheckBox))
					.setNegativeButton("Exit", new ExitDialogListener(this, donotShowCheckBox)).show();
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
