/*
 * Opens the add-server dialog for a discovered host: on click it builds a StreamEntry holding only
 * the host's trimmed IP address and passes it, with the "sambaservers" type, to
 * ActivityDiscovery.createAddServerDialog.
 */
package com.belneren.samba;

import android.content.DialogInterface;

import com.belneren.config.StreamEntry;

final class AddServerConfirmListener implements android.content.DialogInterface.OnClickListener {
    private ActivityDiscovery discovery;
    private HostEntry entry;

    AddServerConfirmListener (ActivityDiscovery discovery, HostEntry entry) {
        this.discovery = discovery;
        this.entry = entry;
    }

    public final void onClick(DialogInterface dialog, int which) {
        StreamEntry stream = new StreamEntry(1, this.entry.ipAddress.trim(), "", "", "", "", "", "", "", "", "", "", "");
        // The new dialog is kept on the activity's dialog field before it is shown.
        this.discovery.dialog = ActivityDiscovery.createAddServerDialog(this.discovery, stream, "sambaservers");
        this.discovery.dialog.show();
    }
}
