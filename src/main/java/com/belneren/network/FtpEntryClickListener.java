/*
 * Handles taps in the remote FTP file list, reading the tapped FTPFile from the list's adapter. A
 * directory is opened by appending its name to the shared current path. A file gets a small dialog
 * of actions, which a FileActionListener handles with this listener as its owner.
 */
package com.belneren.network;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belneren.filemanager.AlertListAdapter;
import com.belneren.mediacenter.R;
import com.belneren.samba.MimeTypes;

import java.util.ArrayList;

import org.apache.commons.net.ftp.FTPFile;

/**
 * Tapping a directory navigates into it. Tapping a file offers "Download to local", and "Play"
 * first for audio and video files.
 */
final class FtpEntryClickListener implements AdapterView.OnItemClickListener {
	final FtpFilesFragment fragment;

	FtpEntryClickListener(FtpFilesFragment ftpFilesFragment) {
		fragment = ftpFilesFragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> adp, View view, int index,
			long rowId) {
		FTPFile item = (FTPFile) fragment.listView.getAdapter().getItem(index);

		if (item.isDirectory()) {
			// For example, a current path of "/music" and a directory "rock" open "/music/rock".
			fragment.openDirectory(FtpFilesFragment.currentPath + "/" + item.getName());
			fragment.listView.setSelection(0);
			// The back button is shown only when the fragment is not at the root; its image is
			// reset either way.
			if (!fragment.atRoot)
				fragment.setBackVisible(true);
			fragment.backButton
					.setBackgroundResource(R.drawable.back);
		} else {
			View layout = fragment.getActivity().getLayoutInflater()
					.inflate(R.layout.gsealertdialog, null);
			ListView listView = (ListView) layout.findViewById(R.id.list);
			ArrayList<String> listData = new ArrayList<String>();
			String mimeType = MimeTypes.getMimeType(item.getName());
			// If getMimeType returns null or, say, "text/plain", the list holds only "Download to
			// local"; for "audio/mpeg" it holds "Play" and then "Download to local".
			if (mimeType != null && (mimeType.startsWith("video/") || mimeType.startsWith("audio/")))
				listData.add("Play");
			listData.add("Download to local");
			AlertListAdapter mAdapter = new AlertListAdapter(fragment.getActivity(), listData);
			listView.setAdapter(mAdapter);
			AlertDialog menuDialog = new AlertDialog.Builder(fragment.getActivity()).setView(layout).create();
			menuDialog.show();
			// Attached after show; the listener gets the dialog so it can close it when a choice
			// is made.
			listView.setOnItemClickListener(new FileActionListener(this,
					menuDialog, listView, item));
		}

	}

}
