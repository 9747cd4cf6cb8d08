/*
 * Reloads the folder named by the shared static currentPath through loadPath, so it refreshes
 * whichever folder the last load or navigation set.
 */
package com.belneren.dropbox;

import android.view.View;

final class RefreshButtonListener implements View.OnClickListener {

	private DropboxBrowserFragment fragment;

	RefreshButtonListener(DropboxBrowserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		this.fragment.loadPath(DropboxBrowserFragment.currentPath);
	}
}
