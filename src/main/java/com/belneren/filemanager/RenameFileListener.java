/*
 * Renames the menu's file to the name typed in the dialog, keeping it in the same folder, and
 * relists the browser's current folder whatever the outcome.
 */
package com.belneren.filemanager;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

/** Rename on the rename dialog of the file browser: renames within the folder, then reloads it. */
final class RenameFileListener implements DialogInterface.OnClickListener {
	private FileMenuClickListener owner;
	private EditText text;

	RenameFileListener(FileMenuClickListener owner, EditText text) {
		this.owner = owner;
		this.text = text;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		String name = text.getText().toString();
		// The target is built in the file's own folder, so a typed name containing separators
		// points below that folder rather than elsewhere by itself.
		File target = new File(owner.file.getParent(), name);
		// renameTo would replace another file of that name, so that is refused (a change of case only
		// is let through: on a case-blind card the file itself exists under the new name).
		if (name.length() > 0 && !name.equals(owner.file.getName())
				&& (target.exists() && !name.equalsIgnoreCase(owner.file.getName()) || !owner.file.renameTo(target))) {
			// Reached when the name is non-empty and changed but taken, or renameTo returns false;
			// because exists is checked first, renameTo is never attempted on a taken name, and an
			// empty or unchanged name skips everything with no toast.
			Toast.makeText(owner.owner.fragment.getActivity(), "Unable to rename file", Toast.LENGTH_SHORT).show();
		}
		owner.owner.fragment.browseTo(FileBrowserFragment.currentPath);
	}
}
