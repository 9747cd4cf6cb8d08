/*
 * Forwards a tap on a favourites card to the owning FavouriteFragment, which opens the action menu
 * for the card at that list position. Only the position is passed on.
 */
package com.belneren.fragments;

import android.os.Bundle;
import android.view.View;

import com.belneren.cardsui.Card;
import com.belneren.cardsui.CardListView;

final class FavouriteCardClickListener implements CardListView.OnCardClickListener {
	
	private FavouriteFragment fragment;
	private Bundle bundle;
	
	FavouriteCardClickListener(FavouriteFragment fragment, Bundle bundle) {
		this.fragment = fragment;
		this.bundle = bundle;
	}
	
	@Override
	public final void onCardClick(int position, Card card, View view) {
		fragment.showItemMenu(position);
	}
}
