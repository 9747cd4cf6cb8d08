/*
 * Goes one folder up in the subtitle picker, reading the picker's static currentPath; the back
 * button's drawable changes once the root is reached instead of browsing.
 */
package com.belneren.filemanager;

import android.view.View;

import com.belneren.mediacenter.R;

import java.io.File;

final class SubtitleParentListener implements View.OnClickListener {
    private fileexplorersubtitle activity;

    SubtitleParentListener(fileexplorersubtitle activity) {
        this.activity = activity;
    }

    /**
     * At "/" only the button background changes. Elsewhere it opens the parent and selects the
     * folder just left.
     */
    public final void onClick(View v) {
        if (fileexplorersubtitle.currentPath.equals("/")) {
            this.activity.backButton.setBackgroundResource(R.drawable.backd);
            return;
        }
        // For any path other than "/", getParent gives the folder above: /sdcard/Subs gives
        // /sdcard, and /sdcard gives "/", where the next tap only changes the button.
        File file = new File(fileexplorersubtitle.currentPath);
        this.activity.browse(file.getParent());
        this.activity.listView.setSelection(fileexplorersubtitle.adapter.getPosition(file.getPath()));
    }
}
