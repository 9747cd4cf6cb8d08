/*
 * Handles a tap on a list row by taking the SmbFile at that position from the list adapter. A
 * directory is opened with navigateTo, the list scrolls back to the top, and the fragment is set
 * ready. Files are ignored, and an SmbException from isDirectory is printed, so the tap then does
 * nothing.
 */
package com.belneren.samba;

import android.view.View;
import android.widget.AdapterView;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

final class FileItemClickListener implements AdapterView.OnItemClickListener {
    private SambaFragmentBrowse browse;

    FileItemClickListener(SambaFragmentBrowse browse) {
        this.browse = browse;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SmbFile item = (SmbFile)this.browse.listView.getAdapter().getItem(position);

        try {
            if (item.isDirectory()) {
                this.browse.navigateTo(item.getPath());
                this.browse.listView.setSelection(0);
                if (!this.browse.ready) {
                    // Called only while ready is false.
                    SambaFragmentBrowse.markReady(this.browse, true);
                }
            }
        } catch (SmbException e) {
            e.printStackTrace();
        }
    }
}
