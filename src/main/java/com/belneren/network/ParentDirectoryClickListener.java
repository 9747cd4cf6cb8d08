/*
 * Back-button handler that moves the file browser up one directory level until it reaches
 * rootPath, switching the button's drawable between back and backd.
 */
package com.belneren.network;

import android.view.View;

import com.belneren.mediacenter.R;

final class ParentDirectoryClickListener implements View.OnClickListener {
    private FtpFilesFragment fragment;

    ParentDirectoryClickListener(FtpFilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (!FtpFilesFragment.currentPath.equals(this.fragment.rootPath)) {
            // The parent is everything before the last slash, so /music/rock becomes /music.
            String parentPath = FtpFilesFragment.currentPath.substring(0, FtpFilesFragment.currentPath.lastIndexOf("/"));
            this.fragment.openDirectory(parentPath);
            this.fragment.listView.setSelection(FtpFilesFragment.adapter.getPosition(null));
            this.fragment.backButton.setBackgroundResource(R.drawable.back);
            return;
        }
            this.fragment.backButton.setBackgroundResource(R.drawable.backd);
        return;

    }
}
