/*
 * Cancels the dialog whose button was pressed; the fragment passed in is not kept.
 */
package com.belneren.network;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

    CancelClickListener(ServerListFragment fragment) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
