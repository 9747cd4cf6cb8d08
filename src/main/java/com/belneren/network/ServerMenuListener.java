/*
 * Carries out the choice made in a server's card menu by matching the tapped label. Explore stores
 * the server in MediaHelper's static fields and opens FtpTabsActivity. Delete removes the row by
 * id through the fragment's StreamDao and reloads the list. Edit opens the fragment's edit dialog
 * with a trimmed copy of the entry, unless a dialog is already showing.
 */
package com.belneren.network;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belneren.config.StreamEntry;
import com.belneren.mediacenter.MediaHelper;

final class ServerMenuListener implements AdapterView.OnItemClickListener {
	private AlertDialog dialog;
	private ListView listView;
	private StreamEntry server;
	/**
	 * The server's id as text; it is parsed back to an int for Delete and Edit.
	 */
	private String serverId;
	private ServerListFragment fragment;

	ServerMenuListener(ServerListFragment serverListFragment, AlertDialog alert,
			ListView view, StreamEntry entry, String id) {
		fragment = serverListFragment;
		dialog = alert;
		listView = view;
		server = entry;
		serverId = id;
	}

	@Override
	public final void onItemClick(AdapterView<?> adp, View view, int index,
			long id) {
		dialog.cancel();
		String item = listView.getItemAtPosition(index).toString();
		if (item.equals("Explore FTP server")) {
			MediaHelper.lastChannel = server;
			MediaHelper.selectedChannel = server;
			MediaHelper.currentTitle = "ftpserver";
			Intent intent = new Intent(fragment.getActivity(),FtpTabsActivity.class);
			fragment.startActivity(intent);
		} else if (item.equals("Add single stream")) {
			if (fragment.dialog == null || !fragment.dialog.isShowing()) {
				fragment.dialog = fragment.createAddDialog(null, "ftpservers");
				fragment.dialog.show();
			}
		} else if (item.equals("Delete")) {
			// Only the id and the type are filled in; every other field is blank.
			StreamEntry entry = new StreamEntry(
					Integer.parseInt(serverId.trim()), "", "", "", "", "", "",
					"ftpservers", "", "", "", "", "");
			// Reuses the StreamDao that the fragment's last load created.
			fragment.serverDb.open();
			fragment.serverDb.deleteStream(entry);
			fragment.serverDb.close();
			// Reloads so the deleted card disappears.
			fragment.refreshServers();
		} else if (item.equals("Edit")) {
			StreamEntry entry = new StreamEntry(
					Integer.parseInt(serverId.trim()), server.getName().trim(),
					server.getUrl().trim(), server.getPassword().trim(), server.getPort().trim(),
					server.getLocalDir().trim(), server.getRemoteDir().trim(),
					server.getType().trim(), server.getAux1().trim(), "", "",
					"", "");
			// Opening only when no dialog is up keeps a double tap from stacking two edit dialogs.
			if (fragment.dialog == null || !fragment.dialog.isShowing()) {
				fragment.dialog = fragment.createEditDialog(entry);
				fragment.dialog.show();
			}
		}
	}

}
