/*
 * Reloads the folder now shown by navigating again to the path of the static
 * SambaFragmentBrowse.currentFile, which must be set before a click.
 */
package com.belneren.samba;

import android.view.View;

import jcifs.smb.SmbFile;

final class CurrentPathClickListener implements View.OnClickListener {
    private SambaFragmentBrowse browse;

    CurrentPathClickListener(SambaFragmentBrowse browse) {
        this.browse = browse;
    }

    @Override
    public final void onClick(View view) {
        final SmbFile currentFile = SambaFragmentBrowse.currentFile;
        browse.navigateTo(currentFile.getPath());
    }
}
