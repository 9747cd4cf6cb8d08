/*
 * Runnable that, in LOCAL playback mode only, reads the video view's current position and passes
 * it with the seek bar to the activity's updatePosition.
 */
package com.belneren.mediacenter;

final class PositionUpdater implements Runnable {

	private CastPlayerAcitivity.PositionTracker tracker;

	PositionUpdater(CastPlayerAcitivity.PositionTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public final void run() {
		if (this.tracker.activity.mode == CastPlayerAcitivity.PlaybackMode.LOCAL) {
			int position = this.tracker.activity.videoView
					.getCurrentPosition();
			this.tracker.activity.updatePosition(position,
					this.tracker.activity.seekBar);
		}
	}

}
