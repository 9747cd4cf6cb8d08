/*
 * Forwards each card tap in a CardListView to SambaServerFragment.showServerMenu, passing only the
 * tapped position so the fragment opens the menu for that server entry.
 */
package com.belneren.fragments;

import android.os.Bundle;
import android.view.View;

import com.belneren.cardsui.Card;
import com.belneren.cardsui.CardListView;

final class CardClickListener implements CardListView.OnCardClickListener {
    private SambaServerFragment fragment;
    private Bundle bundle;

    CardClickListener(SambaServerFragment fragment, Bundle bundle) {
        this.fragment = fragment;
        this.bundle = bundle;
    }

    @Override
    public final void onCardClick(int position, Card card, View view) {
        this.fragment.showServerMenu(position);
    }
}
