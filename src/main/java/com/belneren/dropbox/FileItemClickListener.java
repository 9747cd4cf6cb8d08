/*
 * Handles taps on the Dropbox file list. A folder is loaded into the fragment and the list scrolls
 * back to its top. A file opens a dialog of actions chosen by its MIME type, and picks in that
 * dialog are handled by a MenuItemClickListener.
 */
package com.belneren.dropbox;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dropbox.client2.DropboxAPI;
import com.belneren.filemanager.AlertListAdapter;
import com.belneren.mediacenter.R;

import java.util.ArrayList;

final class FileItemClickListener implements AdapterView.OnItemClickListener {

	final DropboxBrowserFragment fragment;
		
	FileItemClickListener(DropboxBrowserFragment fragment){
		this.fragment = fragment;
	}
	
	//Handle onclick event for each row item in the list view
	@Override
	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		
		// The entry is read from the fragment's own list adapter, so position must index that
		// adapter.
		DropboxAPI.Entry selectedEntry = (DropboxAPI.Entry)fragment.listView.getAdapter().getItem(position);
		String mimeType = selectedEntry.mimeType;
		if(selectedEntry.isDir){
			//If its a dir navigte and set listview selection to base
			fragment.loadPath(selectedEntry.path);
			fragment.listView.setSelection(0);
			// The back button is made visible only once the fragment's first load is over.
			if (!fragment.firstLoad) {
				fragment.setBackButtonVisible(true);
			}
			fragment.backButton.setBackgroundResource (R.drawable.back);
		}
		else
		{
			LayoutInflater li = fragment.getActivity().getLayoutInflater();	    
			View menuView = li.inflate(R.layout.gsealertdialog, null);
			ListView actionList = (ListView) menuView.findViewById(R.id.list);
			ArrayList<String> menuItems = new ArrayList<String>();
			
			// A type such as "audio/mpeg" gives Play, Cast and then the three common entries. A
			// type such as "application/pdf" gets only the three common entries.
			if(mimeType.contains("video/") || mimeType.contains("audio/")){
		         menuItems.add("Play");
		         menuItems.add("Cast");
			}else if(mimeType.contains("image/")){
			     menuItems.add("Preview");
			     menuItems.add("Cast");
			}
			
			menuItems.add("Download to local");
			menuItems.add("Stream");
			menuItems.add("Play/Open with other App");
			
			actionList.setAdapter(new AlertListAdapter(fragment.getActivity(), menuItems));
		
			AlertDialog alertDialog = new AlertDialog.Builder(fragment.getActivity())
				.setView(menuView).create();
			
			alertDialog.show();
			
			
			// The label strings added above are matched exactly by MenuItemClickListener, so both
			// must change together.
			actionList.setOnItemClickListener(new MenuItemClickListener(this, alertDialog, actionList, mimeType, selectedEntry));
		}
	}

}
