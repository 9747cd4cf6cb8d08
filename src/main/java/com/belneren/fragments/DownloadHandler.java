/*
 * Runs on the looper of the thread that created it and turns message 0 into a long toast naming
 * fragment.downloadName; any other message is ignored.
 */
package com.belneren.fragments;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/** Shows the end of an SMB download (message 0 from SmbDownloadTask). */
final class DownloadHandler extends Handler {
	private SambaBrowserFragment fragment;

	DownloadHandler(SambaBrowserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message message) {
		if (message.what == 0) {
			// The try swallows any exception, such as the one Toast.makeText raises when the
			// fragment is detached and getActivity gives null.
			try {
				Toast.makeText(fragment.getActivity(), "Complete download at " + fragment.downloadName,
						Toast.LENGTH_LONG).show();
			} catch (Exception e) {
			}
		}
	}
}
