/*
 * Query listener for the file browser's SearchView. Both callbacks return false, so the SearchView
 * keeps its default handling of text changes and submits.
 */
package com.belneren.fragments;

import android.support.v7.widget.SearchView;

final class SearchQueryListener2 implements SearchView.OnQueryTextListener {
    private FileBrowserFragment fileBrowserFragment;

    SearchQueryListener2(FileBrowserFragment fileBrowserFragment) {
        this.fileBrowserFragment = fileBrowserFragment;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        if (this.fileBrowserFragment.searchRequested) {
        }
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        return false;
    }
}
