/*
 * Toggles the spinner of a GseMediaPlayer from Vitamio buffering updates, and writes to nothing
 * but that player's progressIndicator field.
 */
package com.belneren.mediacenter;

import android.view.View;

import io.vov.vitamio.MediaPlayer;

final class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {

	private GseMediaPlayer player;

	BufferingListener(GseMediaPlayer player) {
		this.player = player;
	}

	@Override
	public final void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
		// The spinner shows only when the player is not playing and at most 90 percent is
		// buffered. Paused at 40 shows it, while playing at 40 or paused at 95 hides it.
		if (!mediaPlayer.isPlaying() && percent <= 90) {
			if (this.player.progressIndicator != null) {
				if (this.player.progressIndicator.getVisibility() != View.VISIBLE) {
					this.player.progressIndicator.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (this.player.progressIndicator != null) {
				if (this.player.progressIndicator.getVisibility() != View.GONE) {
					this.player.progressIndicator.setVisibility(View.GONE);
				}
			}
		}
	}

}
