/*
 * When Vitamio playback reaches the end, clears GseMediaPlayer's static saved state first and then
 * finishes the player activity.
 */
package com.belneren.mediacenter;

import io.vov.vitamio.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {

	private GseMediaPlayer player;

	CompletionListener(GseMediaPlayer player) {
		this.player = player;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		GseMediaPlayer.clearSavedState();
		this.player.finish();
	}

}
