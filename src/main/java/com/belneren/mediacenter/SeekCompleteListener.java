/*
 * Hides the player's progress indicator once a seek finishes, because playback resumes then; a
 * player with no indicator is left alone.
 */
package com.belneren.mediacenter;

import android.view.View;

import io.vov.vitamio.MediaPlayer;

/**
 * A finished seek means the picture goes on, so the progress indicator is hidden.
 */
final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {

	private GseMediaPlayer player;

	SeekCompleteListener(GseMediaPlayer player) {
		this.player = player;
	}

	@Override
	public final void onSeekComplete(MediaPlayer mp) {
		if (player.progressIndicator != null) {
			player.progressIndicator.setVisibility(View.GONE);
		}
	}
}
