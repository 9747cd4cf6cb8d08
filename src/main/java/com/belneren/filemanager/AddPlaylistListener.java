/*
 * Handles the add button of a dialog: it reads the name and URL fields from the dialog's view and,
 * when both are filled, writes one StreamEntry through the fragment's streamDao. If either is
 * empty, a toast is shown and nothing is stored.
 */
package com.belneren.filemanager;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belneren.config.StreamEntry;
import com.belneren.mediacenter.R;

/**
 * Add on the M3U playlist dialog: saves the title and URL as a playlist row of the given type.
 */
final class AddPlaylistListener implements DialogInterface.OnClickListener {
	private FileBrowserFragment fragment;
	private View view;
	private String type;

	AddPlaylistListener(FileBrowserFragment fragment, View view, String type) {
		this.fragment = fragment;
		this.view = view;
		this.type = type;
	}

	public final void onClick(DialogInterface dialog, int id) {
		String name = ((EditText) view.findViewById(R.id.streamname)).getText().toString();
		String url = ((EditText) view.findViewById(R.id.streamurl)).getText().toString();
		// Stored as the playlists store them: the URL as name, the title as aux1.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(url)) {
			Toast.makeText(fragment.getActivity(), "Please enter both field", Toast.LENGTH_SHORT).show();
		} else {
			// The DAO is opened and closed around the single insert, so it is not left open
			// between dialogs.
			fragment.streamDao.open();
			// The id is url.hashCode(), so the same URL always gets the same id; type is the value
			// given to the constructor.
			fragment.streamDao.insertStream(new StreamEntry(url.hashCode(), url, "", "", "", "", "", type, name, "", "", "", ""));
			fragment.streamDao.close();
		}
	}
}
