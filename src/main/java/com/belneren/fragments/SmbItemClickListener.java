/*
 * Decides per tapped SMB entry: directories navigate at once, while files get a menu built from
 * their extension's category. The labels go into an AlertListAdapter inside an inflated custom
 * dialog, and the FileItemClickListener attached afterwards receives this listener, the dialog,
 * the list, the file and MediaHelper.pendingChannel.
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

import java.util.ArrayList;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

import org.apache.commons.io.FilenameUtils;

/**
 * A tap in the SMB listing: a folder is entered, a file gets the file menu, whose taps
 * FileItemClickListener handles with the server's credentials.
 */
final class SmbItemClickListener implements AdapterView.OnItemClickListener {
	final SambaBrowserFragment fragment;

	SmbItemClickListener(SambaBrowserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's items must be SmbFile, or this cast throws ClassCastException.
		SmbFile item = (SmbFile) parent.getItemAtPosition(position);
		try {
			if (item.isDirectory()) {
				fragment.navigateTo(item.getPath());
				return;
			}
		} catch (SmbException e) {
			// If the directory check fails on the network, the tap is ignored and no menu opens.
			return;
		}
		// "movie.MKV" gives type_video and thus Play, Cast and Add to M3U Playlist ahead of the
		// common entries; an unknown extension gets only the six common ones.
		String category = FileTypes.getTypeForExtension(FilenameUtils.getExtension(item.getName()));
		ArrayList<String> menuItems = new ArrayList<String>();
		if ("type_video".equals(category) || "type_music".equals(category)) {
			menuItems.add("Play");
			menuItems.add("Cast");
			menuItems.add("Add to M3U Playlist");
		} else if ("type_pic".equals(category)) {
			menuItems.add("Preview");
			menuItems.add("Cast");
		}
		// Because the leading entries vary, a position does not identify an action by itself:
		// position 0 is "Play" for a video but "Stream" for an unknown file.
		menuItems.add("Stream");
		menuItems.add("Download to local");
		menuItems.add("Delete");
		menuItems.add("Rename");
		menuItems.add("Play/Open with other App");
		menuItems.add("Add to favourites");

		LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.gsealertdialog, null);
		ListView listView = (ListView) dialogView.findViewById(R.id.list);
		listView.setAdapter(new AlertListAdapter(fragment.getActivity(), menuItems));
		AlertDialog dialog = new AlertDialog.Builder(fragment.getActivity()).setView(dialogView)
				.create();
		dialog.show();
		// Attached after show(); the listener gets the same list and dialog, so it can read the
		// tapped label and close the menu.
		listView.setOnItemClickListener(new FileItemClickListener(this, dialog, listView, item,
				MediaHelper.pendingChannel));
	}
}
