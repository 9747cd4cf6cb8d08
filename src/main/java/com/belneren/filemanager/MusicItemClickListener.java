/*
 * Routes taps on the music card list to MusicBrowserFragment.showItemMenu, passing on only the
 * index the list reports.
 */
package com.belneren.filemanager;

import android.os.Bundle;
import android.view.View;

import com.belneren.cardsui.Card;
import com.belneren.cardsui.CardListView;

final class MusicItemClickListener implements CardListView.OnCardClickListener
{
  private MusicBrowserFragment fragment;  
  private Bundle savedInstanceState;
  
  MusicItemClickListener(MusicBrowserFragment fragment, Bundle bundle) 
  {
    this.fragment = fragment;
    savedInstanceState = bundle;
  }

	@Override
	public final void onCardClick(int index, Card card, View view)
	{
		// The index is used as-is, so it must line up with positions in the fragment's current
		// cardAdapter.
		fragment.showItemMenu(index);
	}
}
