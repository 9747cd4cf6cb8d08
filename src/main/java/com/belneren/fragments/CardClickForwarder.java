/*
 * Forwards each card tap in a CardListView to PlaylistFragment.showItemMenu, passing only the
 * tapped position so the fragment can open the menu for that list item.
 */
package com.belneren.fragments;

import android.os.Bundle;
import android.view.View;

import com.belneren.cardsui.Card;
import com.belneren.cardsui.CardListView;

final class CardClickForwarder implements CardListView.OnCardClickListener {
    private Bundle bundle;
    private PlaylistFragment fragment;

    CardClickForwarder(PlaylistFragment fragment, Bundle bundle) {
        this.fragment = fragment;
        this.bundle = bundle;
    }

    @Override
    public final void onCardClick(int position, Card card, View view) {
        fragment.showItemMenu(position);
    }
}
