package com.belneren.filemanager;

import android.view.View;

import java.io.File;

final class RefreshButtonListener implements View.OnClickListener {
    private FileBrowserFragment fragment;

    RefreshButtonListener(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Reloads currentPath and tries to reselect it. getPosition gives -1 when the path is not
     * listed.
     */
    public final void onClick(View v) {
        File file = new File(FileBrowserFragment.currentPath);
        this.fragment.browseTo(FileBrowserFragment.currentPath);
        this.fragment.listView.setSelection(FileBrowserFragment.fileAdapter.getPosition(file.getPath()));
    }
}
