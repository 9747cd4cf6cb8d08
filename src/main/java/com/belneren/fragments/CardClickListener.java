package com.belneren.fragments;

import android.os.Bundle;
import android.view.View;

import com.belneren.cardsui.Card;
import com.belneren.cardsui.CardListView;

/**
 * Opens the server menu for the tapped card's position. The card, view and stored bundle are
 * unused.
 */
final class CardClickListener implements CardListView.OnCardClickListener {
    private SambaServerFragment adapter;
    private Bundle bundle;

    CardClickListener(SambaServerFragment adapter, Bundle bundle) {
        this.adapter = adapter;
        this.bundle = bundle;
    }

    @Override
    public final void onCardClick(int position, Card card, View view) {
        this.adapter.showServerMenu(position);
    }
}
