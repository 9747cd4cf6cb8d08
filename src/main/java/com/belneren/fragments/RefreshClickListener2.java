/*
 * Refresh button of the file browser: it re-lists the folder that was last resolved into the
 * shared static currentFile by navigating to that folder's path.
 */
package com.belneren.fragments;

import android.view.View;

import jcifs.smb.SmbFile;

 final class RefreshClickListener2 implements View.OnClickListener {

	private SambaBrowserFragment owner;
	
	RefreshClickListener2(SambaBrowserFragment fragment) {
		this.owner = fragment;	
	}

	
	   @Override
	   public final void onClick(View view) {		   
			 SmbFile server=SambaBrowserFragment.currentFile;
			 owner.navigateTo(server.getPath());
	   }
	}
