/*
 * A background thread that only posts a PlayFileRunnable for its listener to the activity's UI
 * thread, and prints any exception raised while doing so, such as one from a missing activity.
 */
package com.belneren.fragments;

final class PlayFileThread extends Thread {
	final FileItemClickListener listener;

	PlayFileThread(FileItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		try {
			listener.owner.fragment.getActivity().runOnUiThread(
					new PlayFileRunnable(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
