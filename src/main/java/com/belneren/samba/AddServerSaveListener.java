/*
 * Saves a server entered in the add-server dialog: it reads the name, IP, username and password
 * fields from the dialog view, builds a StreamEntry of the given type, and then either inserts it
 * through StreamDao or shows a toast. The duplicate check through existsSambaServer runs before
 * the empty-field check, so an existing entry gets the duplicate toast even when the name or the
 * IP is empty.
 */
package com.belneren.samba;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belneren.config.StreamDao;
import com.belneren.config.StreamEntry;
import com.belneren.mediacenter.R;

final class AddServerSaveListener implements  android.content.DialogInterface.OnClickListener {
    private View view;
    private ActivityDiscovery discovery;
    private String type;

    AddServerSaveListener(ActivityDiscovery discovery, View view, String type) {
        this.discovery = discovery;
        this.view = view;
        this.type = type;
    }

    public final void onClick(DialogInterface dialog, int which) {
        String serverName = ((EditText)this.view.findViewById(R.id.servername)).getText().toString();
        String serverIp = ((EditText)this.view.findViewById(R.id.serverip)).getText().toString();
        String username = ((EditText)this.view.findViewById(R.id.username)).getText().toString();
        String password = ((EditText)this.view.findViewById(R.id.password)).getText().toString();
        // The entry id is the username's hash code, so an empty username gives id 0 and equal
        // usernames give equal ids.
        StreamEntry entry = new StreamEntry(username.hashCode(), serverIp, username, password, "", "", "", this.type, serverName, "", "", "", "");
        StreamDao dao = new StreamDao(this.discovery);
        dao.open();
        boolean exists = dao.existsSambaServer(entry);
        dao.close();
        if(exists) {
            Toast.makeText(this.discovery, "Servername already exist", Toast.LENGTH_SHORT).show();
        } else if(!TextUtils.isEmpty(serverIp) && !TextUtils.isEmpty(serverName)) {
            // The same dao is opened again for the insert, since it was closed after the lookup.
            dao.open();
            dao.insertStream(entry);
            dao.close();
        } else {
            // Reached when the IP or the server name is empty; nothing is saved.
            Toast.makeText(this.discovery, "Please enter server name and Host", Toast.LENGTH_SHORT).show();
        }

    }
}
