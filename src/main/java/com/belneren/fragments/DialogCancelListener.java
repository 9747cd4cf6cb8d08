/*
 * Cancels the dialog whose button was pressed, which, unlike dismiss, also runs any cancel
 * listener set on that dialog.
 */
package com.belneren.fragments;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
    DialogCancelListener(FileBrowserFragment fileFragment) {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }

}
