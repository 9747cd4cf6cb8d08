package com.belneren.dropbox;

import android.view.View;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.exception.DropboxException;
import com.belneren.mediacenter.R;

final class ParentDirClickListener implements View.OnClickListener {

	private DropboxBrowserFragment fragment;	
	ParentDirClickListener(DropboxBrowserFragment fragment)
	{
		this.fragment = fragment;		
	}

	@Override
	public final void onClick(View view) {
		// At the root (or before any folder was listed) there is no parent to open, so only the
		// back button drawable changes.
		if(DropboxBrowserFragment.currentPath != null && !DropboxBrowserFragment.currentPath.equals("/"))
		{
			DropboxAPI.Entry parent = null;
			try {
				// The current folder's metadata supplies its parent path and the entry to select
				// after moving up.
				parent = this.fragment.dropboxApi.metadata(DropboxBrowserFragment.currentPath,1000, null, true, null);		
			} catch (DropboxException e) {
				e.printStackTrace();
				// without the folder's metadata there is no parent to open
				return;
			}
			this.fragment.loadPath(parent.parentPath());
			//set the listview selection to previous dir so we can go back where we came
			this.fragment.listView.setSelection(DropboxBrowserFragment.fileAdapter.getPosition(parent));
			this.fragment.backButton.setBackgroundResource(R.drawable.back);
		}
		else
		{
			this.fragment.backButton.setBackgroundResource(R.drawable.backd);
		}
		
	}

}
