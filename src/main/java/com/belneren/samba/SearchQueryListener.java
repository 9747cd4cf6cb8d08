/*
 * Receives SearchView query events for the browse fragment; both callbacks return false, which
 * tells the SearchView the event was not handled, so its default behaviour runs.
 */
package com.belneren.samba;

import android.support.v7.widget.SearchView;

final class SearchQueryListener implements SearchView.OnQueryTextListener {
    private SambaFragmentBrowse browse;

    SearchQueryListener(SambaFragmentBrowse browse) {
        this.browse = browse;
    }

    public final boolean onQueryTextChange(String newText) {
        boolean active = this.browse.searchMode;
        return false;
    }

    public final boolean onQueryTextSubmit(String query) {
        return false;
    }
}
