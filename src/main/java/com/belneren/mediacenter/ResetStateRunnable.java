/*
 * Runnable that hides the cast player activity's controls and then clears its busy state when run.
 */
package com.belneren.mediacenter;

final class ResetStateRunnable implements Runnable {

	private CastPlayerAcitivity.StateResetter handler;

	ResetStateRunnable(CastPlayerAcitivity.StateResetter handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		this.handler.activity.setControlsVisible(false);
		this.handler.activity.setBusy(false);
	}

}
