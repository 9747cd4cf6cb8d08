/*
 * Home button of the file browser: it reloads the listing at the fragment's initialPath, the start
 * folder that onCreateView chooses.
 */
package com.belneren.fragments;

import android.view.View;

 final class HomeClickListener implements View.OnClickListener {

	private SambaBrowserFragment owner;
	
	HomeClickListener(SambaBrowserFragment fragment) {
		this.owner = fragment;
	}

	
	   @Override
	   public final void onClick(View view) {
		   owner.navigateTo(owner.initialPath);
	   }
	}
