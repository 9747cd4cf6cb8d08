/*
 * Carries out the add-server popup's choices: scanning the network in ActivityScanner, exporting
 * or importing the server backup through the fragment, or opening the add-server dialog. The
 * dialog is kept in the fragment's serverDialog field so a second one is not opened while it is
 * showing. Every item, known or not, is reported as handled.
 */
package com.belneren.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;

import com.belneren.mediacenter.R;
import com.belneren.samba.ActivityScanner;

import org.json.JSONException;

final class ServerMenuItemListener implements
		PopupMenu.OnMenuItemClickListener {
	private SambaServerFragment fragment;

	ServerMenuItemListener(SambaServerFragment fragment) {
		this.fragment = fragment;
	}

	public final boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.SCAN_NETWORK:
			Intent intent = new Intent(this.fragment.getActivity(),
					ActivityScanner.class);
			this.fragment.startActivity(intent);
			break;
		case R.id.SCAN_EXPORT:
			try {
				this.fragment.exportServers();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case R.id.SCAN_IMPORT:
			// Any exception escaping importServers is swallowed here.
			try {
				this.fragment.importServers();
			} catch (Exception e) {
			}
			break;
		case R.id.ADD_SAMBASERVER:

			// Checking isShowing as well as null lets a fresh dialog open once the previous one
			// has closed, while a repeated tap during display is ignored.
			if (this.fragment.serverDialog == null
					|| !this.fragment.serverDialog.isShowing()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						(new ContextThemeWrapper(this.fragment.getActivity(),
								R.style.AlertDialogCustom)));
				View dialogView = this.fragment.getActivity()
						.getLayoutInflater()
						.inflate(R.layout.add_samberserver, null);
				builder.setView(dialogView)
						.setPositiveButton("Add",
								new AddServerClickListener(this.fragment,
										dialogView, "sambaservers"))
						.setNegativeButton("Cancel",
								new CancelDialogListener(this.fragment));
				this.fragment.serverDialog = builder.create();

				this.fragment.serverDialog.show();

			}

			break;
		}
		return true;
	}
}
