/*
 * Saves the edits made in the server dialog when its Update button is pressed. It reads the four
 * text fields into a new StreamEntry and rejects a name already used by another server or a blank
 * name or host. Otherwise it updates the stored entry through the fragment's serverDb and reloads
 * the list.
 */
package com.belneren.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belneren.config.StreamEntry;
import com.belneren.mediacenter.R;

final class SaveServerListener implements DialogInterface.OnClickListener {
	private SambaServerFragment fragment;
	private View view;
	private StreamEntry server;
	/**
	 * Name shown when the dialog opened; leaving it unchanged skips the duplicate check.
	 */
	private String originalName;

	SaveServerListener(SambaServerFragment fragment, View view, StreamEntry server,
			String originalName) {
		this.fragment = fragment;
		this.view = view;
		this.server = server;
		this.originalName = originalName;
	}

	public final void onClick(DialogInterface dialog, int which) {
		boolean missingInput = true;
		StreamEntry serverItem;
		Context context;
		boolean exist = false;
		String servername = ((EditText) this.view
				.findViewById(R.id.servername)).getText().toString();
		String serverip = ((EditText) this.view.findViewById(R.id.serverip))
				.getText().toString();
		String username = ((EditText) this.view.findViewById(R.id.username))
				.getText().toString();
		String password = ((EditText) this.view.findViewById(R.id.password))
				.getText().toString();
		// Keeps the edited server's id and type, using the same argument order as importServers;
		// the local and remote directories are passed as empty strings.
		serverItem = new StreamEntry(this.server.getId(), serverip, username,
				password, "", "", "", this.server.getType(), servername, "", "",
				"", "");
		if (servername.equals(this.originalName)) {
			exist = false;
		} else {
			this.fragment.serverDb.open();
			exist = this.fragment.serverDb.existsSambaServer(serverItem);
			this.fragment.serverDb.close();
		}
		if (exist) {
			context = this.fragment.getActivity();
			Toast.makeText(context, "Username already exist", Toast.LENGTH_SHORT).show();
		} else {
			// Host and name must both be non-empty, while username and password may be blank. For
			// example, name "NAS" with an empty host leaves missingInput true and shows the toast.
			boolean valhost = TextUtils.isEmpty(serverip);
			if (valhost) {
			} else {
				boolean valname = TextUtils.isEmpty(servername);
				if (valname) {
				} else {
					missingInput = false;
				}

			}

			if (missingInput) {
				context = this.fragment.getActivity();
				Toast.makeText(context,
						"Please enter server name and Host", Toast.LENGTH_SHORT).show();
			} else {
				this.fragment.serverDb.open();
				this.fragment.serverDb.updateStream(serverItem);
				this.fragment.serverDb.close();
				this.fragment.loadServers();

			}
		}
	}
}
