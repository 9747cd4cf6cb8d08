package com.belneren.fragments;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

/**
 * Deletes the file on "Yes". From the SMB file menu it then reloads the listing of the file's parent
 * folder; from the local file menu it reloads the current directory.
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	private FileItemClickListener listener;
	private FileActionListener owner;

	DeleteConfirmListener(FileItemClickListener listener) {
		this.listener = listener;
	}

	DeleteConfirmListener(FileActionListener fileActionListener) {
		owner = fileActionListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();
		if (owner != null) {
			try {
				// File.delete() returns false on failure instead of throwing; the catch sees
				// exceptions such as SecurityException. Either shows the toast.
				if (!owner.file.delete())
					Toast.makeText(owner.owner.fragment.getActivity(), "Unable to delete file",
							Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				Toast.makeText(owner.owner.fragment.getActivity(), "Unable to delete file",
						Toast.LENGTH_SHORT).show();
			}
			// The listing is rebuilt whatever the outcome, then scrolled to the adapter position of
			// the current directory path.
			File f = new File(FileBrowserFragment.currentPath);
			owner.owner.fragment.browseTo(FileBrowserFragment.currentPath);
			owner.owner.fragment.listView.setSelection(FileBrowserFragment.fileAdapter.getPosition(f.getPath()));
			return;
		}

		try {
			listener.file.delete();

		} catch (Exception e) {
			Toast.makeText(listener.owner.fragment.getActivity(),
					"Unable to delete file", Toast.LENGTH_SHORT).show();
		}

		// This runs even when the delete failed, so the listing is always refreshed.
		listener.owner.fragment
				.navigateTo(listener.file.getParent());

	}
}
