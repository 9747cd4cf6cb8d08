/*
 * Returns the browser to the Dropbox root by calling the fragment's loadPath with "/", which calls
 * the session's Ü€ instead when it is unlinked.
 */
package com.belneren.dropbox;

import android.view.View;

final class HomeButtonListener implements View.OnClickListener {

	private DropboxBrowserFragment fragment;

	HomeButtonListener(DropboxBrowserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		this.fragment.loadPath("/");
	}
}
