/*
 * Forwards a card tap to the fragment's showItemMenu with the card's position; the card and view
 * are not used, and the stored Bundle is not read here.
 */
package com.belneren.filemanager;

import android.os.Bundle;
import android.view.View;

final class VideoCardClickListener implements
		com.belneren.cardsui.CardListView.OnCardClickListener {
	public final void onCardClick(int position, com.belneren.cardsui.Card card, View view) {
		fragment.showItemMenu(position);
	}

	VideoCardClickListener(VideoBrowserFragment filebrowsingfragment,
			Bundle bundle) {
		super();
	 
		fragment = filebrowsingfragment;
		extras = bundle;
	}
 
 
	private VideoBrowserFragment fragment;
	private Bundle extras;
}
