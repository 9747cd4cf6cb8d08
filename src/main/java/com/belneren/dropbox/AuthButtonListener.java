/*
 * Toggles the Dropbox link from a single button. When the fragment is linked, it unlinks the
 * session, wipes the stored credentials and updates the fragment's state. Otherwise it passes the
 * activity to the session's Ü€.
 */
package com.belneren.dropbox;

import android.content.SharedPreferences;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

final class AuthButtonListener implements View.OnClickListener {

	private DropboxBrowserFragment fragment;

	AuthButtonListener(DropboxBrowserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {

		if (this.fragment.linked) {

			// Logout of the Dropbox Session
			this.fragment.dropboxApi.getSession().unlink();

			// Remove the stored credentials
			SharedPreferences prefs = this.fragment.getActivity()
					.getSharedPreferences("gsedropboxprefs",
							ActionBarActivity.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// clear() removes every key in this preferences file, not only the two token keys, so
			// the next onCreateView finds no saved tokens to restore.
			editor.clear();
			editor.commit();
			this.fragment.updateLinkState(false);
		} else {
			this.fragment.dropboxApi.getSession()
					.Ü€(this.fragment.getActivity());
		}
	}
}
