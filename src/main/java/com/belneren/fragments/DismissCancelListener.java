/*
 * Cancels the dialog its button belongs to, so any cancel listener on that dialog runs as well as
 * closing it.
 */
package com.belneren.fragments;

import android.content.DialogInterface;

final class DismissCancelListener implements DialogInterface.OnClickListener {

    DismissCancelListener(PlaylistFragment playlistFragment) {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
