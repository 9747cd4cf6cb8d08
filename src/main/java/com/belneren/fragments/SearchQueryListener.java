package com.belneren.fragments;

import android.support.v7.widget.SearchView;

/**
 * Listens to the DLNA fragment's search box.
 */
final class SearchQueryListener implements SearchView.OnQueryTextListener {

	private DlnaServerFragment owner;

	SearchQueryListener( DlnaServerFragment fragment){
		owner=fragment;
	}
	
	  @Override
	  public final boolean onQueryTextChange(final String newText) {
	    if (owner.searchActive) {
	    }
	    // Both callbacks return false, leaving the SearchView to its default handling.
	    return false;
	  }

	  @Override
	  public final boolean onQueryTextSubmit(final String query) {
	    return false;
	  }
}
