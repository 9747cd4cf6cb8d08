/*
 * Dismisses the dialog on button press; FileActionListener attaches it as the No button of the
 * delete confirmation, so nothing is deleted.
 */
package com.belneren.fragments;

import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener {

    DeleteCancelListener(FileActionListener fileActionListener) {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
