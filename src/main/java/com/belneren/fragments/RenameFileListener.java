package com.belneren.fragments;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.belneren.mediacenter.R;

import java.io.File;

/**
 * Renames a local file to the entered name in the same folder, then reloads the list and scrolls
 * to the selected entry.
 */
final class RenameFileListener implements DialogInterface.OnClickListener {
	private FileActionListener owner;
	private EditText text;

	RenameFileListener(FileActionListener listener, EditText txt) {
		owner = listener;
		text = txt;

	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();

		try {
			String filename = text.getText().toString();
			String parentname = owner.file.getParent();
			
			File newFile = new File(parentname + "/" + filename);

			// File.renameTo reports failure by returning false rather than throwing, so this
			// branch shows the toast. It would replace another file of that name, so that is
			// refused too (a change of case only is let through, for case-blind cards).
			if ((!newFile.exists() || filename.equalsIgnoreCase(owner.file.getName())) && owner.file.renameTo(newFile)) {
				System.out.println("renamed");
			} else {
				Toast.makeText(owner.owner.fragment.getActivity(),
						R.string.cantopenfile, Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			Toast.makeText(owner.owner.fragment.getActivity(),
					"Unable to rename file", Toast.LENGTH_SHORT).show();
		}
		// Reloads FileBrowserFragment.currentPath and scrolls to that path's position in the
		// adapter, whether or not the rename succeeded.
		File file = new File(FileBrowserFragment.currentPath);
		owner.owner.fragment
				.browseTo(FileBrowserFragment.currentPath);
		owner.owner.fragment.listView.setSelection(FileBrowserFragment.fileAdapter.getPosition(file.getPath()));
		
	}
}
