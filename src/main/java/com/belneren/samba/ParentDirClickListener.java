package com.belneren.samba;

import android.view.View;

import jcifs.smb.SmbFile;

final class ParentDirClickListener implements View.OnClickListener {
    private SambaFragmentBrowse browse;

    ParentDirClickListener(SambaFragmentBrowse browse) {
        this.browse = browse;
    }

    public final void onClick(View view) {
        final SmbFile currentFile = SambaFragmentBrowse.currentFile;
        if (!currentFile.getParent().equals("smb://")) {
            browse.navigateTo(currentFile.getParent());
        }
    }
}
