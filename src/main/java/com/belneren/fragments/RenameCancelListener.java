/*
 * Dismisses the rename dialog when Cancel is pressed; the typed name is discarded and the file
 * keeps its name.
 */
package com.belneren.fragments;

import android.content.DialogInterface;

final class RenameCancelListener implements DialogInterface.OnClickListener {

    RenameCancelListener(FileActionListener fileActionListener) {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
