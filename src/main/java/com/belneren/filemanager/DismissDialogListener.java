/*
 * Closes its dialog and does nothing else; the VideoItemClickListener passed in is not kept.
 */
package com.belneren.filemanager;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    DismissDialogListener(VideoItemClickListener state) {
    }

    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
