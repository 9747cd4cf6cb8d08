package com.belneren.dnla;

import android.view.View;

import org.teleal.cling.support.model.DIDLContent;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Item;

final class ContentUpdater implements Runnable{
	private ContentLoader parent;
	private DIDLContent content;
	ContentUpdater(ContentLoader parent, DIDLContent content){
		this.parent = parent;
		this.content = content;
	}
	public final void run() {
    	parent.fragment.contentAdapter.clear();
    	for (Container container : this.content.getContainers()) {
    		parent.fragment.contentAdapter.add(container);
    	}
    	for (Item item : this.content.getItems()) {
    		parent.fragment.contentAdapter.add(item);
    	}
    	// A restore takes one saved list state off the top of scrollStates, so each restoring
    	// browse uses up one entry; a fresh browse scrolls back to the first row.
    	if (parent.restoreScroll) {
    		parent.fragment.getListView().onRestoreInstanceState(parent.fragment.scrollStates.pop());
    		parent.fragment.progressBar.setVisibility(View.GONE);
    	} else {
    		parent.fragment.getListView().setSelectionFromTop(0, 0);
    		parent.fragment.progressBar.setVisibility(View.GONE);
    	}
    }	
}
