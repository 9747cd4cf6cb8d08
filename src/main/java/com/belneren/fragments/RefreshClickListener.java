/*
 * On click, reloads the file list at FileBrowserFragment's static currentPath, then scrolls the
 * list to the adapter position of that path's File.getPath() form.
 */
package com.belneren.fragments;

import android.view.View;

import java.io.File;

final class RefreshClickListener implements View.OnClickListener {
    private FileBrowserFragment fragment;

    RefreshClickListener(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        File f = new File(FileBrowserFragment.currentPath);
        fragment.browseTo(FileBrowserFragment.currentPath);
        fragment.listView.setSelection(FileBrowserFragment.fileAdapter.getPosition(f.getPath()));
    }
}
