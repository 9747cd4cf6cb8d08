/*
 * Dialog button handler that deletes the file held in the shared VideoItemClickListener state.
 * Afterwards the fragment's startScan runs in every case: success, a false return or an exception.
 */
package com.belneren.filemanager;

import android.content.DialogInterface;
import android.widget.Toast;

final class DeleteFileListener implements DialogInterface.OnClickListener {
    private VideoItemClickListener state;

    DeleteFileListener(VideoItemClickListener state) {
        this.state = state;
    }

    /**
     * Dismisses first, then deletes. The toast appears if delete fails or throws.
     */
    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        try {
            // File.delete reports most failures, such as a missing file, by returning false rather
            // than throwing, so both branches need the toast.
            if (!state.file.delete())
                Toast.makeText(state.fragment.getActivity(), "Unable to delete file", Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Toast.makeText(state.fragment.getActivity(), "Unable to delete file", Toast.LENGTH_SHORT).show();
        }
        state.fragment.startScan();
    }
}
