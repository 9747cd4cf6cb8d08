/*
 * Click handler that sends the FTP file browser back to its rootPath; it does nothing when the
 * shared static currentPath already equals rootPath.
 */
package com.belneren.network;

import android.view.View;

final class DirectoryClickListener implements View.OnClickListener {
    private FtpFilesFragment fragment;

    DirectoryClickListener(FtpFilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
         if (!FtpFilesFragment.currentPath.equals(this.fragment.rootPath)) {
            this.fragment.openDirectory(this.fragment.rootPath);
        } 
    }
}
