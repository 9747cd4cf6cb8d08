/*
 * Listens to the FTP list's search view; both callbacks return false, so the SearchView does its
 * default handling for text changes and submits.
 */
package com.belneren.network;

import android.support.v7.widget.SearchView;

final class SearchQueryListener implements SearchView.OnQueryTextListener {
	private FtpFilesFragment fragment;

	SearchQueryListener(FtpFilesFragment ftpFilesFragment) {
		fragment = ftpFilesFragment;
	}

	@Override
	public final boolean onQueryTextChange(String newText) {
		boolean searchActive = fragment.searchActive;
		return false;
	}

	@Override
	public final boolean onQueryTextSubmit(String query) {
		return false;
	}

}
