/*
 * ListView that turns the plain item-click callback into one that also carries the Card at the
 * tapped position.
 */
package com.belneren.cardsui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * List of cards that reports taps with the tapped card.
 */
public class CardListView extends ListView {

	public interface OnCardClickListener {
		void onCardClick(int position, Card card, View view);
	}

	public CardListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces any item-click listener set earlier. The item is cast to Card, so the adapter must
	 * hold only cards.
	 */
	public void setOnCardClickListener(final OnCardClickListener listener) {
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onCardClick(position, (Card) getItemAtPosition(position), view);
			}
		});
	}
}
