package com.belneren.filemanager;

import android.content.DialogInterface;
import android.widget.Toast;

final class DeleteFileListener implements DialogInterface.OnClickListener {
    private VideoItemClickListener state;

    DeleteFileListener(VideoItemClickListener state) {
        this.state = state;
    }

    /**
     * Dismisses first, then deletes. The toast appears only if delete throws.
     */
    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        try {
            state.file.delete();
        } catch (Exception ex) {
            Toast.makeText(state.fragment.getActivity(), "Unable to delete file", Toast.LENGTH_SHORT).show();
        }
        // Reached after both outcomes, so the listing always reloads.
        state.fragment.startScan();
    }
}
