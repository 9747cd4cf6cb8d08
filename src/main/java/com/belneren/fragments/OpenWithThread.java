/*
 * A background thread that carries the file-click listener and an ACTION_VIEW intent, and only
 * posts an OpenWithRunnable to the activity's UI thread; any exception while posting, such as one
 * from a null activity, is printed.
 */
package com.belneren.fragments;

import android.content.Intent;

final class OpenWithThread extends Thread {
	final FileItemClickListener listener;
	final Intent intent;

	OpenWithThread(FileItemClickListener listener, Intent intent) {
		this.listener = listener;
		this.intent = intent;
	}

	@Override
	public final void run() {
		try {
			listener.owner.fragment.getActivity().runOnUiThread(
					new OpenWithRunnable(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
