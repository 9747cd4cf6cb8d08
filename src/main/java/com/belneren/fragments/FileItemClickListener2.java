/*
 * Responds to a tap in the file browser list. A directory is opened in place, scrolled to the top
 * and marks the browser active with a back-arrow button. A file instead gets a pop-up menu whose
 * entries depend on the file's category and on MediaHelper.currentTitle; the chosen entry is then
 * handled by a FileActionListener given this listener, the dialog, the menu list and the file.
 */
package com.belneren.fragments;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belneren.filemanager.AlertListAdapter;
import com.belneren.filemanager.FileTypes;
import com.belneren.mediacenter.MediaHelper;
import com.belneren.mediacenter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

final class FileItemClickListener2 implements AdapterView.OnItemClickListener {
	
	  final FileBrowserFragment fragment;

	  FileItemClickListener2(FileBrowserFragment fragment){
		  this.fragment=fragment;
	  }
	  
	@Override
	  public final void onItemClick(final AdapterView<?> parent, final View view,
	      final int position, final long id) {
	    // The adapter item's string form is taken as the file path; the file is stored on the
	    // fragment as its current file.
	    File item = new File(fragment.listView.getAdapter().getItem(position).toString());
	    fragment.currentFile = item;
	    String fileExt=FilenameUtils.getExtension(item.getName());
	    
	    if (item.isDirectory()) {
	    	fragment.browseTo(item.getAbsolutePath());
	    	fragment.listView.setSelection(0);
	    	// The static setter is called only when the browser is not yet active.
	    	if (fragment.active==false) FileBrowserFragment.setActive(fragment, true);
	    	fragment.backButton.setBackgroundResource(R.drawable.gse_menu_back);
	    	}
	    else {
	    	String category=FileTypes.getTypeForExtension(FilenameUtils.getExtension(item.getName()));
	    	  LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
	    	  View dialoglayout = inflater.inflate(R.layout.gsealertdialog, null);
	    	  ListView listView2 = (ListView)dialoglayout.findViewById(R.id.list);
	    	  
	    	ArrayList<String> menuItems = new ArrayList<String>();
	    	
	    	// Playable media get Play and Cast, pictures get Preview and Cast; a null category
	    	// adds neither. For example, a type_music file's menu starts Play, Cast, Stream.
	    	if (category!=null){
	    		if (category.equals("type_video") || category.equals("type_music") ){
	    			menuItems.add("Play");
	    			menuItems.add("Cast");
	        	}
	    		else if (category.equals("type_pic") ){
	    			menuItems.add("Preview");
	    			menuItems.add("Cast");
	        	}
	        	}
	    	// Stream is offered for every file regardless of category.
	    	menuItems.add("Stream");
		    	
	    	// Upload to SMB appears only when the current title is "sambaserver".
	    	if (!MediaHelper.currentTitle.equals("ftpserver"))
	    		{	if (MediaHelper.currentTitle.equals("sambaserver"))
	    			{ menuItems.add("Upload to SMB");
	    		
	    			}
	    		else if ( MediaHelper.currentTitle.equals("dropboxclient") ){
	    			
	        	}
	    	}
	    	// These four entries close every file menu.
	    	menuItems.add("Delete");
	    	menuItems.add("Rename");
	    	menuItems.add("Play/Open with other App");
	    	menuItems.add("Add to favourites");

	    	  listView2.setAdapter(new AlertListAdapter(
	    			  fragment.getActivity(), menuItems));	
	    	
	    	  
	    	AlertDialog alertDialog = new AlertDialog.Builder(fragment.getActivity())
		 	   .setView(dialoglayout).create();
	    
		    alertDialog.show();

		    // The click listener is attached after the dialog is shown, bound to this menu's list
		    // and the tapped file.
		    listView2.setOnItemClickListener(new FileActionListener(this, alertDialog, listView2, item));

	    }
	    		    
	  }
}
