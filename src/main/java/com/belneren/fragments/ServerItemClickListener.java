/*
 * Handles the choice made in a server's action list by matching the tapped item's text. "Explore
 * server" publishes the server through MediaHelper statics, which the browser fragment reads when
 * it is created, and opens the tabbed activity. "Delete" removes the entry by its numeric id and
 * reloads the list, and "Edit" copies the fields into a new entry and opens the edit dialog. The
 * dialog is cancelled before any branch runs.
 */
package com.belneren.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belneren.config.StreamEntry;
import com.belneren.mediacenter.MediaHelper;

 final class ServerItemClickListener implements AdapterView.OnItemClickListener {

	ServerItemClickListener(SambaServerFragment fragment, AlertDialog alert, ListView list, StreamEntry server, String serverId) {
	      this.fragment = fragment;
	      this.dialog = alert;
	      this.list = list;
	      this.server = server;
	      this.serverId = serverId;
	   }
	
	private SambaServerFragment fragment;
	private AlertDialog dialog;
	private ListView list;
	private StreamEntry server;
	private String serverId;
	
	   @Override
	   public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	      this.dialog.cancel();
	      // Matching is by displayed text, so renaming a menu label disables its branch without
	      // any error.
	      String value = this.list.getItemAtPosition(position).toString();
	      if (value.equals("Explore server")) {
	         this.dialog.cancel();
	         MediaHelper.lastChannel = this.server;
	         // SambaBrowserFragment.onCreateView takes its start path from pendingChannel's name,
	         // and its user name and password from the same entry.
	         MediaHelper.pendingChannel = this.server;
	         MediaHelper.currentTitle = "sambaserver";
	         Intent intent = new Intent(fragment.getActivity(), TabActionBarActivity.class);
	         // The share root (host only): the browser's fallback when the server's start path is unreadable.
	         intent.putExtra("droid_serverip", this.server.getName().replaceFirst("^(smb:)?/*", "").split("/")[0]);
	         fragment.startActivity(intent);
	      } else if (value.equals("Delete")) {
	         this.dialog.cancel();
	         // serverId must parse as an integer after trimming, or parseInt throws
	         // NumberFormatException; only the id and the type are filled in.
	         StreamEntry dlnaS = new StreamEntry(Integer.parseInt(serverId.trim()), "", "", "", "", "", "", "sambaservers", "", "", "", "", "");
	         fragment.serverDb.open();
	         fragment.serverDb.deleteStream(dlnaS);
	         fragment.serverDb.close();
	         fragment.loadServers();
	      } else if (value.equals("Edit")) {
	         this.dialog.cancel();
	         StreamEntry dlnaS = new StreamEntry(Integer.parseInt(serverId.trim()), this.server.getName().trim(), this.server.getUrl().trim(), this.server.getPassword().trim(), "", this.server.getLocalDir().trim(), this.server.getRemoteDir().trim(), this.server.getType().trim(), this.server.getAux1().trim(), "", "", "", "");
	         // Only one server dialog is shown at a time; a tap while it is open is ignored.
	         if ((fragment.serverDialog == null) || (!fragment.serverDialog.isShowing())) {
	            fragment.serverDialog = SambaServerFragment.createEditServerDialog(fragment, dlnaS);
	            fragment.serverDialog.show();
	         }
	      }

	   }
	}
