/*
 * Deletes the file held by the menu listener that built the prompt, shows a short toast when
 * delete returns false, and always relists the browser's static current folder afterwards, so the
 * list matches the disk either way.
 */
package com.belneren.filemanager;

import android.content.DialogInterface;
import android.widget.Toast;

/** Yes on the delete prompt of the file browser: deletes the file and reloads the folder. */
final class DeleteFileListener2 implements DialogInterface.OnClickListener {
	private FileMenuClickListener owner;

	DeleteFileListener2(FileMenuClickListener owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (!owner.file.delete()) {
			Toast.makeText(owner.owner.fragment.getActivity(), "Unable to delete file", Toast.LENGTH_SHORT).show();
		}
		owner.owner.fragment.browseTo(FileBrowserFragment.currentPath);
	}
}
