/*
 * Moves the file browser one directory up.
 */
package com.belneren.fragments;

import android.view.View;

import com.belneren.mediacenter.R;

import java.io.File;

final class ParentDirClickListener implements View.OnClickListener {

	  private FileBrowserFragment owner;

	  ParentDirClickListener(FileBrowserFragment fragment){
		  owner=fragment;
	  }

	  @Override
	  public final void onClick(final View view) {
	    // Below the root, the browser opens the parent and selects the directory just left, so the
	    // list lands on where the user came from.
	    if (!FileBrowserFragment.currentPath.equals("/")) {
	      final File file = new File(FileBrowserFragment.currentPath);
	      owner.browseTo(file.getParent());
	      owner.listView.setSelection(FileBrowserFragment.fileAdapter
	          .getPosition(file.getPath()));
	    }
	    else{
	    	// At "/" nothing is browsed; only the back button's look changes.
	    	owner.backButton.setBackgroundResource(R.drawable.backd);
	    }
	  }
	}
