/*
 * Sends the local folder picker to the absolute path of the device's primary external storage
 * directory, leaving the list selection as browse sets it.
 */
package com.belneren.filemanager;

import android.os.Environment;
import android.view.View;

/** Home in the local folder picker: back to the external storage root. */
final class StorageRootListener implements View.OnClickListener {
	private fileexplorersambalocal activity;

	StorageRootListener(fileexplorersambalocal activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.browse(Environment.getExternalStorageDirectory().getAbsolutePath());
	}
}
