/*
 * Moves the browser up one folder on click. At the root "/" it only swaps the back button's image.
 * Otherwise it browses to the parent of currentPath and sets the list selection from fileAdapter's
 * position for the folder just left.
 */
package com.belneren.filemanager;

import android.view.View;

import com.belneren.mediacenter.R;

import java.io.File;

final class BackButtonListener implements View.OnClickListener {
    private FileBrowserFragment fragment;

    BackButtonListener(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        if (FileBrowserFragment.currentPath.equals("/")) {
            this.fragment.backButton.setBackgroundResource(R.drawable.backd);
            return;
        }
        File file = new File(FileBrowserFragment.currentPath);
        this.fragment.browseTo(file.getParent());
        this.fragment.listView.setSelection(FileBrowserFragment.fileAdapter.getPosition(file.getPath()));
    }
}
