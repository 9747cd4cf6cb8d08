/*
 * Runs on the UI thread, posted by OpenWithThread, to open the chosen SMB file in any app that can
 * view it. It builds the stream URL through the owning fragment and encodes it. It then puts the
 * URL with a wildcard type on the ACTION_VIEW intent the thread carries and starts that intent. If
 * no app can handle the intent, a toast says the file can't be opened.
 */
package com.belneren.fragments;

import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.widget.Toast;

import com.belneren.mediacenter.R;
import com.belneren.samba.MimeTypes;

final class OpenWithRunnable implements Runnable {

	private OpenWithThread thread;

	OpenWithRunnable(OpenWithThread thread) {

		this.thread = thread;
	}

	@Override
	public final void run() {
		try {

			MimeTypes.currentPath = thread.listener.file.getPath();
			String urlResource = thread.listener.file.getPath();
			String url = thread.listener.owner.fragment.getStreamUrl(urlResource);
			// Uri.encode escapes every character except letters, digits, _-!.~'()* and the allowed
			// ':' and '/', so a name like "a b.mkv" becomes "a%20b.mkv" while the scheme and path
			// separators stay as they are.
			Uri video = Uri.parse(Uri.encode(url, ":/"));
			thread.intent.setDataAndType(video, "*/*");
			thread.listener.owner.fragment.startActivity(thread.intent);
		}

		catch (ActivityNotFoundException ex) {
			ex.printStackTrace();
			Toast.makeText(thread.listener.owner.fragment.getActivity(), R.string.cantopenfile, Toast.LENGTH_SHORT).show();
		}
	}
}
