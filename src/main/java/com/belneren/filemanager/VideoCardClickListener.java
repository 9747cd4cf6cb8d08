package com.belneren.filemanager;

import android.os.Bundle;
import android.view.View;

/**
 * Forwards a card tap to the fragment's item menu. The bundle is kept but not read here.
 */
final class VideoCardClickListener implements
		com.belneren.cardsui.CardListView.OnCardClickListener {
	/**
	 * The card's position selects which item's menu opens.
	 */
	public final void onCardClick(int i, com.belneren.cardsui.Card card, View view1) {
		fragment.showItemMenu(i);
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
