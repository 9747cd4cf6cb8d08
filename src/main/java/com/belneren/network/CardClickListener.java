/*
 * Turns a tap on a server card into the fragment's per-server menu. It passes on the card's list
 * index so the fragment can look up the server entry in its adapter.
 */
package com.belneren.network;

import android.os.Bundle;
import android.view.View;

import com.belneren.cardsui.Card;
import com.belneren.cardsui.CardListView;

final class CardClickListener implements CardListView.OnCardClickListener {
	private Bundle bundle;
	private ServerListFragment fragment;

	CardClickListener(ServerListFragment serverListFragment, Bundle bundle) {
		fragment = serverListFragment;
		this.bundle = bundle;
	}

	@Override
	public final void onCardClick(int index, Card card, View view) {
		fragment.showServerMenu(index);

	}

}
