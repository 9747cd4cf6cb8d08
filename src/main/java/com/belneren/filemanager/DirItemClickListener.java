/*
 * Turns a tap in the local folder picker's list into navigation: the tapped row is treated as a
 * path, and only existing directories lead anywhere.
 */
package com.belneren.filemanager;

import android.view.View;
import android.widget.AdapterView;

import com.belneren.mediacenter.R;

import java.io.File;

/** Tap in the local folder picker: a folder is opened, a file is ignored. */
final class DirItemClickListener implements AdapterView.OnItemClickListener {
	private fileexplorersambalocal activity;

	DirItemClickListener(fileexplorersambalocal activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter item's toString is used as the whole path, so the adapter must hold full
		// path strings, not bare names.
		File f = new File(activity.listView.getAdapter().getItem(position).toString());
		if (f.isDirectory()) {
			activity.browse(f.getAbsolutePath());
			activity.listView.setSelection(0);
			// These run only after browse has listed the new folder, so the flag and the back
			// button image match the folder just entered.
			activity.listReady = true;
			activity.backButton.setBackgroundResource(R.drawable.back);
		}
	}
}
