/*
 * Positive button of the unreadable-path dialog: it closes the dialog, shows the fallback path in
 * the path bar and starts a new listing task. That task lists whatever serverPath the fragment
 * holds at that moment.
 */
package com.belneren.fragments;

import android.content.DialogInterface;

import java.net.MalformedURLException;
import java.net.URL;

 final class InitialPathOkListener implements DialogInterface.OnClickListener {

	InitialPathOkListener(SambaBrowserFragment sambaBrowserFragment, String path) {
	     this.owner = sambaBrowserFragment;
	     this.path = path;
	  }
	
	private SambaBrowserFragment owner;
	private String path;
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	      dialog.dismiss();	
	      	owner.folderPathView.setText(this.path);													 
	      	owner.loadTask = owner.new ListFilesTask(SambaBrowserFragment.fileAdapter);
			try {
				// doInBackground never reads its parameters, so this URL only satisfies execute.
				owner.loadTask.execute(new URL("http://WEWE.COM"));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
	   }
	}
