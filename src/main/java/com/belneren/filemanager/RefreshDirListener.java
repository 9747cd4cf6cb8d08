/*
 * Re-reads the folder named by the picker's static currentPath, so files created, removed or
 * renamed since the last listing show up.
 */
package com.belneren.filemanager;

import android.view.View;

/** Refresh in the local folder picker: lists the current folder again. */
final class RefreshDirListener implements View.OnClickListener {
	private fileexplorersambalocal activity;

	RefreshDirListener(fileexplorersambalocal activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.browse(fileexplorersambalocal.currentPath);
	}
}
