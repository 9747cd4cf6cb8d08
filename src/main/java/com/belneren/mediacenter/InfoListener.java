/*
 * Hides the GseMediaPlayer's progress indicator on any Vitamio info event, whatever the what and
 * extra codes are.
 */
package com.belneren.mediacenter;

import android.view.View;

import io.vov.vitamio.MediaPlayer;

final class InfoListener implements MediaPlayer.OnInfoListener {

	private GseMediaPlayer player;

	InfoListener(GseMediaPlayer player) {
		this.player = player;
	}

	@Override
	public final boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (player.progressIndicator != null) {
			if (player.progressIndicator.getVisibility() != View.GONE) {
				player.progressIndicator.setVisibility(View.GONE);
			}
		}
		// Returning false leaves the event marked as not handled here.
		return false;
	}
}
