/*
 * Forwards a card tap to countryactivity.showChannelMenu with the tapped card's list position; the
 * card, the view and the stored Bundle are not consulted.
 */
package com.belneren.mediacenter;

import android.os.Bundle;
import android.view.View;

import com.belneren.cardsui.Card;
import com.belneren.cardsui.CardListView;

final class CardClickListener implements CardListView.OnCardClickListener{
	private countryactivity activity;
    private Bundle state;
	CardClickListener(countryactivity activity, Bundle state){
		this.activity = activity;
        this.state = state;
	}
	@Override
	public final void onCardClick(int position, Card card, View view) {
        activity.showChannelMenu(position);
    }
}
