/*
 * Acts on the entry chosen from a remote file's action menu by matching the item's text. "Play"
 * starts a PlayStartThread, which hands playback back to the UI thread. "Download to local" either
 * downloads at once or, the first time, shows a notice whose OK button downloads through
 * DownloadConfirmListener. The file and the owning entry listener are package-visible so those
 * helpers can reach the file and the FTP fragment.
 */
package com.belneren.network;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belneren.mediacenter.MediaHelper;
import com.belneren.mediacenter.R;

import org.apache.commons.net.ftp.FTPFile;

final class FileActionListener implements AdapterView.OnItemClickListener {
	private AlertDialog dialog;
	private ListView listView;
	final FTPFile file;
	final FtpEntryClickListener owner;

	FileActionListener(FtpEntryClickListener ftpEntryClick, AlertDialog dialog, ListView view, FTPFile ftpFile) {
		owner = ftpEntryClick;
		this.dialog = dialog;
		listView = view;
		file = ftpFile;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The menu closes before any action runs, whichever item was tapped.
		dialog.cancel();
		// Labels are compared as exact strings, so they must match the text FtpEntryClickListener
		// puts in the list.
		String item = listView.getItemAtPosition(position).toString();

		if (item.equals("Play"))
			new PlayStartThread(this).start();
		else if (item.equals("Download to local")) {
			try {
				// Stores the preferences in FtpFilesFragment's static field before reading them;
				// DownloadConfirmListener later writes through the same field, so this assignment
				// has to come first.
				FtpFilesFragment.prefs = PreferenceManager
						.getDefaultSharedPreferences(owner.fragment.getActivity());
				boolean noticeShown = FtpFilesFragment.prefs.getBoolean("ftpdownload", false);
				// The flag defaults to false, so the first download shows the notice and waits for
				// OK instead of downloading.
				if (!noticeShown) {

					LayoutInflater inflater = owner.fragment.getActivity()
							.getLayoutInflater();
					View layout = inflater
							.inflate(R.layout.customdialogmessage, null);
					TextView dt = (TextView) layout.findViewById(R.id.textView1);
					dt.setText("\nDefault download directory will be "
							+ MediaHelper.ftpDownloadDir);
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							new ContextThemeWrapper(owner.fragment.getActivity(),
									R.style.AlertDialogCustom));
					alertDialog.setView(layout)
							.setTitle("One time message")
							.setPositiveButton("OK",
									new DownloadConfirmListener(this)).show();
				} else {
					owner.fragment.downloadFile(file);
				}
			} catch (Exception e) {
			}
		} else if (item.equals("Stream")) {

		} else if (item.equals("Cast")) {

		} else if (item.equals("Play/Open with other App")) {

		} else if (item.equals("Add to M3U Playlist")) {

		} else if (item.equals("Add to favourites")) {

		}

	}

}
