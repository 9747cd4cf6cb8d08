/*
 * Shows each Vitamio text subtitle in the player's subtitleView, while bitmap subtitle updates
 * reach an empty method.
 */
package com.belneren.mediacenter;

import io.vov.vitamio.MediaPlayer;

final class TimedTextListener implements MediaPlayer.OnTimedTextListener {

	private GseMediaPlayer player;

	TimedTextListener(GseMediaPlayer player) {
		this.player = player;
	}

	@Override
	public final void onTimedText(String text) {
		this.player.subtitleView.setText(text);
	}

	@Override
	public final void onTimedTextUpdate(byte[] pixels, int width, int height) {

	}

}
