package com.belneren.filemanager;

import android.os.Environment;
import android.view.View;

import java.io.File;

final class HomeButtonListener implements View.OnClickListener {
    private FileBrowserFragment fragment;

    HomeButtonListener(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns to external storage and selects that path if the current adapter holds it.
     */
    public final void onClick(View v) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        File f = new File(path);
        this.fragment.browseTo(path);
        this.fragment.listView.setSelection(FileBrowserFragment.fileAdapter.getPosition(f.getPath()));
    }
}
