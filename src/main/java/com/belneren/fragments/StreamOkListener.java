/*
 * Dismisses the stream-link dialog when OK is pressed; that dialog only shows the link and QR
 * code, so nothing else happens.
 */
package com.belneren.fragments;

import android.content.DialogInterface;

final class StreamOkListener implements DialogInterface.OnClickListener {

    StreamOkListener(FileActionListener fileActionListener) {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
