/*
 * Cancels whichever dialog was clicked; the activity passed to the constructor is not kept.
 */
package com.belneren.samba;

import android.content.DialogInterface;

final class DialogCancelListener implements android.content.DialogInterface.OnClickListener {
    DialogCancelListener (ActivityDiscovery discovery) {

    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
