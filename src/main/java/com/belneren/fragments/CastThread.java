/*
 * A background thread whose run only posts a CastRunnable to the activity's UI thread; any
 * exception while posting, such as one from a fragment with no activity, is printed and nothing is
 * posted.
 */
package com.belneren.fragments;

final class CastThread extends Thread {
	final FileItemClickListener listener;

	CastThread(FileItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		try {
			listener.owner.fragment.getActivity().runOnUiThread(
					new CastRunnable(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
