/*
 * Query listener for the browser's search view; both callbacks return false, so the search view
 * keeps its default behavior and no listing is filtered.
 */
package com.belneren.fragments;

import android.support.v7.widget.SearchView;

final class SearchQueryListener3 implements SearchView.OnQueryTextListener {

	
		private SambaBrowserFragment owner;

		SearchQueryListener3(SambaBrowserFragment fragment){
			  this.owner = fragment;
		}
		
		@Override
		public final boolean onQueryTextChange(String newText) {
		    boolean searching = owner.searchMode;
		    return false;
		}
		@Override
		public final boolean onQueryTextSubmit(String query) { 
	    return false;
	}
}
