/*
 * Ends the local folder picker, reusing its launching Intent as the result, so the caller gets its
 * own extras back plus "upload" set to the static currentPath.
 */
package com.belneren.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** OK in the local folder picker: returns the current folder as the "upload" extra. */
final class UploadResultListener implements View.OnClickListener {
	private fileexplorersambalocal activity;

	UploadResultListener(fileexplorersambalocal activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		Intent intent = activity.getIntent();
		intent.putExtra("upload", fileexplorersambalocal.currentPath);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
