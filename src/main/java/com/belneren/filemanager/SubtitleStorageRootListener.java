/*
 * Jumps the subtitle picker to the primary external storage directory and scrolls the resulting
 * list.
 */
package com.belneren.filemanager;

import android.os.Environment;
import android.view.View;

import java.io.File;

final class SubtitleStorageRootListener implements View.OnClickListener {
    private fileexplorersubtitle activity;

    SubtitleStorageRootListener(fileexplorersubtitle activity) {
        this.activity = activity;
    }

    /**
     * Returns to external storage and selects that path if the current adapter holds it.
     */
    public final void onClick(View v) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Wrapping the path in File only serves getPath, which gives the same normalized form used
        // for the lookup below.
        File f = new File(path);
        this.activity.browse(path);
        // Runs after browse, so the static adapter consulted is the one holding the storage root's
        // listing.
        this.activity.listView.setSelection(fileexplorersubtitle.adapter.getPosition(f.getPath()));
    }
}
