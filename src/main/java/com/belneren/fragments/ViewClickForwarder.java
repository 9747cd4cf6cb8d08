package com.belneren.fragments;

import android.view.View;

/**
 * Passes every click to PlaylistFragment.showPopupMenu with the clicked view.
 */
final class ViewClickForwarder implements View.OnClickListener {
    private PlaylistFragment fragment;

    ViewClickForwarder(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.showPopupMenu(view);
    }

}
