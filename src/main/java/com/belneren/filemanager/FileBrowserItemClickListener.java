/*
 * Handles a tap in the file browser list by reading the tapped item's text as a path. A directory
 * is opened in place, and any other file gets a pop-up action menu. The menu's entries depend on
 * the type that FileTypes maps from the file's extension. A FileMenuClickListener, given this
 * dialog, its list and the file, handles the chosen entry.
 */
package com.belneren.filemanager;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belneren.mediacenter.R;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

final class FileBrowserItemClickListener implements
AdapterView.OnItemClickListener {
FileBrowserItemClickListener(
  FileBrowserFragment filebrowsingfragment) {
 super();
 fragment = filebrowsingfragment;
}

public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
 File file = new File(fragment.listView.getAdapter().getItem(position)
   .toString());
 if(file.isDirectory()) {
  fragment.browseTo(file.getAbsolutePath());
  fragment.listView.setSelection(0);
  // markInitialized runs only for the first directory opened, while initialized is still false.
  if(!fragment.initialized)
   FileBrowserFragment.markInitialized(fragment, true);
  fragment.backButton.setBackgroundResource(R.drawable.back);
 }
 
 else {
	 
	  
	 
  String type = FileTypes.getTypeForExtension(FilenameUtils.getExtension(file.getName()));
 
LayoutInflater factory = fragment.getActivity().getLayoutInflater();
final View dialogView = factory.inflate(R.layout.gsealertdialog, null);
ListView list=(ListView)dialogView.findViewById(R.id.list);		
	   
  
	
	ArrayList<String> menuItems=new ArrayList<String>();
	  // A null type skips only this block; the common entries below are still added.
	  if(type!=null)
  if(type.equals("type_video") || type.equals("type_music")){
	  menuItems.add("Play");

	
	  menuItems.add("Cast"); 
	  
  }else if(type.equals("type_pic")){
	  menuItems.add(   "Preview");
	   
	  menuItems.add("Cast");
	 
	  
 		}
  
	menuItems.add("Stream");
	menuItems.add(   "Play/Open with other App");
	menuItems.add("Add to favourites");
	// The extension is lower-cased, so both .m3u and .M3U add the playlist entry.
	if(FilenameUtils.getExtension(file.getName()).toLowerCase().equals("m3u"))
	{
		
		menuItems.add("Add to M3U Playlist");
	}
	menuItems.add("Delete");
	menuItems.add("Rename");
	
	list.setAdapter( new AlertListAdapter(fragment.getActivity(), menuItems));
	AlertDialog dialog =  new AlertDialog.Builder(fragment.getActivity())
			.setView(dialogView)
	  			.create();
	  dialog.show();
	  	  
	  
	  list.setOnItemClickListener(
			  new FileMenuClickListener(this, dialog, list, file ));
 }
}

final FileBrowserFragment fragment;
}
