/*
 * Reads the add-server dialog's six text fields, fills in defaults, and stores a new server entry
 * through the fragment's serverDb, then refreshes the fragment's list. The database is opened and
 * closed around each call, so the existence check and the insert run on separate connections. A
 * toast reports a name clash or missing fields, and nothing is written in those cases.
 */
package com.belneren.network;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belneren.config.StreamEntry;
import com.belneren.mediacenter.R;

final class AddServerClickListener implements DialogInterface.OnClickListener {
    private ServerListFragment fragment; 
 private View view;
    private String type;

    AddServerClickListener(ServerListFragment fragment, View view, String type) {
        this.fragment = fragment;
        this.view     = view;
  this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String servername = ((EditText)this.view.findViewById(R.id.servername)).getText().toString();
        String serverip = ((EditText)this.view.findViewById(R.id.serverip)).getText().toString();
        String username = ((EditText)this.view.findViewById(R.id.username)).getText().toString();
        String password = ((EditText)this.view.findViewById(R.id.password)).getText().toString();
        String startDir  = ((EditText)this.view.findViewById(R.id.initdir)).getText().toString();
        String port  = ((EditText)this.view.findViewById(R.id.initport)).getText().toString();

        // An empty start directory becomes the root "/", and an empty port becomes "21", the
        // standard FTP control port.
        if (TextUtils.isEmpty(startDir)) {
            startDir = "/";
        }
  if (TextUtils.isEmpty(port)) {
          port = "21";
        }
        // The id comes from username.hashCode(), so entries with the same username get the same
        // id. type fills the slot that the edit listener reads back with getType().
        StreamEntry newServerConfig = new StreamEntry(username.hashCode(), serverip, username, password, port, startDir, "", type, servername, "", "", "", "");
        this.fragment.serverDb.open();
        boolean serverNameExist = this.fragment.serverDb.existsFtpServer(newServerConfig);
        this.fragment.serverDb.close();
        // The existence check runs before field validation, so a clashing entry shows the clash
        // message even when the IP or name is also blank.
        if (serverNameExist) {
            Toast.makeText(this.fragment.getActivity(), "Servername already exist", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(serverip) || TextUtils.isEmpty(servername)) {
            Toast.makeText(this.fragment.getActivity(), "Please enter server name and/or IP(Host)", Toast.LENGTH_SHORT).show();
        } else {
            this.fragment.serverDb.open();
            this.fragment.serverDb.insertStream(newServerConfig);
            this.fragment.serverDb.close();
            // The list is refreshed only after a successful insert, so the new row appears at
            // once.
            fragment.refreshServers();
        }
    }
}
