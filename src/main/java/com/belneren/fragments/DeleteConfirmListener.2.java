package com.belneren.fragments;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

/**
 * Runs when Yes is pressed on the delete confirmation. It deletes the file and reloads the current
 * directory.
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private FileActionListener owner;

    DeleteConfirmListener(FileActionListener fileActionListener) {
        owner = fileActionListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        try {
            // File.delete() returns false on failure instead of throwing. The catch only sees
            // exceptions such as SecurityException.
            owner.file.delete();
        } catch (Exception e) {
            Toast.makeText(owner.owner.fragment.getActivity(), "Unable to delete file",
                    Toast.LENGTH_SHORT).show();
        }
        // The listing is rebuilt whatever the outcome, then scrolled to the adapter position of
        // the current directory path.
        File f = new File(FileBrowserFragment.currentDir);
        owner.owner.fragment.navigateTo(FileBrowserFragment.currentDir);
        owner.owner.fragment.listView.setSelection(FileBrowserFragment.fileAdapter.getPosition(f.getPath()));
    }
}
