/*
 * Handles the positive button of the add-server dialog. It reads the name, host, user and password
 * fields from the dialog, builds a StreamEntry typed with serverType, and asks the fragment's
 * serverDb whether that entry already exists. A duplicate, or a missing name or host, ends in a
 * toast; otherwise the entry is inserted and the fragment reloads its server list. The database is
 * opened and closed around each access rather than held open.
 */
package com.belneren.fragments;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belneren.config.StreamEntry;
import com.belneren.mediacenter.R;

 final class AddServerClickListener implements DialogInterface.OnClickListener {

	   AddServerClickListener(SambaServerFragment fragment, View view, String type) {
	      this.fragment = fragment;
	      this.dialogView = view;
	      this.serverType = type;
	   }
	   
	   private SambaServerFragment fragment;
	   private View dialogView;
	   private String serverType;

	   @Override
	   public final void onClick(DialogInterface dialog, int which) {
	      EditText serverName = (EditText)this.dialogView.findViewById(R.id.servername);
	      EditText serverIp = (EditText)this.dialogView.findViewById(R.id.serverip);
	      EditText serveruser = (EditText)this.dialogView.findViewById(R.id.username);
	      EditText serverpassword = (EditText)this.dialogView.findViewById(R.id.password);
	      // The id is the hash of the entered name, so two servers with the same name get the same
	      // id.
	      StreamEntry server = new StreamEntry(serverName.getText().toString().hashCode(), serverIp.getText().toString(), serveruser.getText().toString(), serverpassword.getText().toString(), "", "", "", this.serverType, serverName.getText().toString(), "", "", "", "");
	      fragment.serverDb.open();
	      boolean exist = fragment.serverDb.existsSambaServer(server);
	      fragment.serverDb.close();
	      if (exist) {
	         Toast.makeText(fragment.getActivity(), "Servername already exist", Toast.LENGTH_SHORT).show();
	      }  else if (!TextUtils.isEmpty(serverIp.getText().toString()) && !TextUtils.isEmpty(serverName.getText().toString())) {
	         fragment.serverDb.open();
	         fragment.serverDb.insertStream(server);
	         fragment.serverDb.close();
	         fragment.loadServers();
	      } else {
	         Toast.makeText(fragment.getActivity(), "Please enter server name and Host", Toast.LENGTH_SHORT).show();
	      }

	   }
	}
