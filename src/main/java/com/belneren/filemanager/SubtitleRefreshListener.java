/*
 * Relists the subtitle picker's current folder on demand and then scrolls the list.
 */
package com.belneren.filemanager;

import android.view.View;

import java.io.File;

final class SubtitleRefreshListener implements View.OnClickListener {
    private fileexplorersubtitle activity;

    SubtitleRefreshListener(fileexplorersubtitle activity) {
        this.activity = activity;
    }

    /**
     * Reloads currentPath and tries to reselect it.
     */
    public final void onClick(View v) {
        // file.getPath() normalizes the string, dropping a trailing separator, so the looked-up
        // path may differ slightly from currentPath itself.
        File file = new File(fileexplorersubtitle.currentPath);
        this.activity.browse(fileexplorersubtitle.currentPath);
        // The lookup runs after browse, against whatever adapter the static field holds once the
        // new listing is built.
        this.activity.listView.setSelection(fileexplorersubtitle.adapter.getPosition(file.getPath()));
    }
}
