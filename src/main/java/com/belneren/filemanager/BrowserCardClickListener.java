/*
 * Forwards a card tap in a CardListView to PhotoBrowserFragment.showItemMenu, passing only the
 * card's list position; the Card and View arguments are not read.
 */
package com.belneren.filemanager;

import android.os.Bundle;
import android.view.View;

import com.belneren.cardsui.Card;
import com.belneren.cardsui.CardListView;

final class BrowserCardClickListener implements CardListView.OnCardClickListener
{
    private PhotoBrowserFragment browser;
    private Bundle bundle;
    
	BrowserCardClickListener(PhotoBrowserFragment fileBrowser,Bundle b)
	{
		  this.browser = fileBrowser;
		  this.bundle = b;
	}

	public final void onCardClick(int position, Card card, View view)
	{
	   this.browser.showItemMenu(position);
	}
}
