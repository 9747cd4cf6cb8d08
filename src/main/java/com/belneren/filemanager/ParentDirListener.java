/*
 * Moves the local folder picker one level up, starting from the picker's static currentPath, then
 * scrolls the new listing to the folder just left.
 */
package com.belneren.filemanager;

import android.view.View;

import com.belneren.mediacenter.R;

import java.io.File;

/** Back in the local folder picker: opens the parent folder; at "/" only the button changes. */
final class ParentDirListener implements View.OnClickListener {
	private fileexplorersambalocal activity;

	ParentDirListener(fileexplorersambalocal activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		if (fileexplorersambalocal.currentPath.equals("/")) {
			activity.backButton.setBackgroundResource(R.drawable.backd);
			return;
		}
		File file = new File(fileexplorersambalocal.currentPath);
		activity.browse(file.getParent());
		// file still names the folder left, so its path is looked up in the parent's listing;
		// leaving /sdcard/Movies selects the /sdcard/Movies row in /sdcard.
		activity.listView.setSelection(fileexplorersambalocal.adapter.getPosition(file.getPath()));
	}
}
