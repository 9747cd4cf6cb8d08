/*
 * Reads the edit dialog's fields, applies the same defaults as the add dialog, and saves them over
 * the existing entry through serverDb before refreshing the list. Which checks run depends on
 * whether the server name changed: a kept name skips the existence lookup, a changed one must pass
 * it first. On any failed check a toast is shown and nothing is written.
 */
package com.belneren.network;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belneren.config.StreamEntry;
import com.belneren.mediacenter.R;

/**
 * Saves edits to an existing server. The entry keeps its original id and type, so updateStream
 * targets the same record.
 */
final class EditServerClickListener implements DialogInterface.OnClickListener {
    private StreamEntry config;
    private ServerListFragment fragment;
    /**
     * The name the entry had when the dialog opened; comparing it with the typed name decides
     * which validation branch runs.
     */
    private String oldName;
    private View view;

    EditServerClickListener(ServerListFragment fragment, View view, StreamEntry config, String oldName) {
        this.fragment = fragment;
        this.view = view;
        this.config = config;
        this.oldName = oldName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String servername = ((EditText) this.view.findViewById(R.id.servername)).getText().toString();
        String serverip = ((EditText) this.view.findViewById(R.id.serverip)).getText().toString();
        String username = ((EditText) this.view.findViewById(R.id.username)).getText().toString();
        String password = ((EditText) this.view.findViewById(R.id.password)).getText().toString();
        String startDir = ((EditText) this.view.findViewById(R.id.initdir)).getText().toString();
        String port     = ((EditText) this.view.findViewById(R.id.initport)).getText().toString();

        // Same defaults as adding: an empty start directory becomes "/" and an empty port becomes
        // "21".
        if (TextUtils.isEmpty(startDir)) {
            startDir = "/";
        }

           if (TextUtils.isEmpty(port)) {
           port = "21";
          }

        StreamEntry editedServerConfig = new StreamEntry(this.config.getId(), serverip, username, password, port, startDir, "", this.config.getType(), servername, "", "", "", "");
        // Keeping the same non-empty name bypasses existsFtpServer, so saving an entry under its
        // own name is never refused as a duplicate.
        if (servername.equals(this.oldName) && !TextUtils.isEmpty(servername)) {
            if (TextUtils.isEmpty(serverip) || TextUtils.isEmpty(servername)) {
                Toast.makeText(this.fragment.getActivity(), "Please enter Server IP  or name", Toast.LENGTH_SHORT).show();
            } else {
                this.fragment.serverDb.open();
                this.fragment.serverDb.updateStream(editedServerConfig);
                this.fragment.serverDb.close();
                fragment.refreshServers();
            }
        } else {
            this.fragment.serverDb.open();
            boolean serverNameExist = this.fragment.serverDb.existsFtpServer(editedServerConfig);
            this.fragment.serverDb.close();
            if (serverNameExist) {
                Toast.makeText(this.fragment.getActivity(), "Servername already exist", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(serverip)) {
                Toast.makeText(this.fragment.getActivity(), "Please enter Server IP", Toast.LENGTH_SHORT).show();
            } else {
                this.fragment.serverDb.open();
                this.fragment.serverDb.updateStream(editedServerConfig);
                this.fragment.serverDb.close();
                fragment.refreshServers();
            }
        }
    }
}
