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

	public final boolean onMenuItemClick(MenuItem paramMenuItem) {
		switch (paramMenuItem.getItemId()) {
		case R.id.SCAN_NETWORK:
			Intent intent = new Intent(this.fragment.getActivity(),
					ActivityScanner.class);
			this.fragment.startActivity(intent);
			break;
		case R.id.SCAN_EXPORT:
			try {
				this.fragment.exportServers();
			} catch (JSONException localJSONException) {
				localJSONException.printStackTrace();
			}

			break;
		case R.id.SCAN_IMPORT:
			try {
				this.fragment.importServers();
			} catch (Exception e) {
			}
			break;
		case R.id.ADD_SAMBASERVER:

			if (this.fragment.serverDialog == null
					|| !this.fragment.serverDialog.isShowing()) {
				AlertDialog.Builder localBuilder = new AlertDialog.Builder(
						(new ContextThemeWrapper(this.fragment.getActivity(),
								R.style.AlertDialogCustom)));
				String s = "sambaservers";
				View localViewLayout = this.fragment.getActivity()
						.getLayoutInflater()
						.inflate(R.layout.add_samberserver, null);
				localBuilder.setView(localViewLayout)
						.setPositiveButton("Add",
								new AddServerClickListener(this.fragment,
										localViewLayout, s))
						.setNegativeButton("Cancel",
								new CancelDialogListener(this.fragment));
				this.fragment.serverDialog = localBuilder.create();

				this.fragment.serverDialog.show();

			}

			break;
		}
		return true;
	}
}
