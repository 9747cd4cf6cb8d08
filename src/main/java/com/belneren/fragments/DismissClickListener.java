package com.belneren.fragments;

import android.content.DialogInterface;

/**
 * Dialog button handler that dismisses the dialog it belongs to, not cancelling it. The fragment
 * passed in is ignored.
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
    DismissClickListener(FileBrowserFragment fileBrowserFragment) {
    }


    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
