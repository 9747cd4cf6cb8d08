/*
 * Click handler that re-browses the file browser's current path. It then scrolls the browser's
 * list to the entry for that path.
 */
package com.belneren.fragments;

import android.view.View;

import java.io.File;

final class PathSelectClickListener implements View.OnClickListener {
    private FileBrowserFragment fileBrowserFragment;


    PathSelectClickListener(FileBrowserFragment fileBrowserFragment) {
        this.fileBrowserFragment = fileBrowserFragment;
    }

    @Override
    public final void onClick(View view) {
        String path = fileBrowserFragment.currentPath;
        File file = new File(path);
        fileBrowserFragment.browseTo(path);
        // The position lookup in the static fileAdapter uses the File-normalized form of the path,
        // not the raw currentPath string.
        fileBrowserFragment.listView.setSelection(FileBrowserFragment.fileAdapter.getPosition(file.getPath()));
    }
}
