/*
 * Background thread that does no work itself but posts a PlayMediaRunnable to the UI thread of the
 * fragment's activity, where playback starts.
 */
package com.belneren.network;

final class PlayStartThread extends Thread {
	final FileActionListener action;

	PlayStartThread(FileActionListener fileActionListener) {
		action = fileActionListener;
	}

	@Override
	public final void run() {
		try {
			Runnable runnable = new PlayMediaRunnable(this);
			action.owner.fragment.getActivity().runOnUiThread(runnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
