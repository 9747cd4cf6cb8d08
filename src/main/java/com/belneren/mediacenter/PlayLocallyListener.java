/*
 * Bridges the cast player's button to local playback by copying GseCastPlayer's own intent, which
 * carries all its extras, and pointing the copy at another activity.
 */
package com.belneren.mediacenter;

import android.content.Intent;
import android.view.View;

/**
 * Plays the cast media on this device: opens CastPlayerAcitivity with the same "media" and
 * "shouldStart" extras the Cast menu sent to GseCastPlayer.
 */
final class PlayLocallyListener implements View.OnClickListener {

	private GseCastPlayer player;

	PlayLocallyListener(GseCastPlayer player) {
		this.player = player;
	}

	@Override
	public final void onClick(View v) {
		// Without a media bundle there is nothing to play, and the tap does nothing.
		if (this.player.mediaInfo == null) return;
		Intent intent = new Intent(this.player.getIntent());
		// Only the target class changes; the copy's action, data and flags stay as GseCastPlayer
		// received them.
		intent.setClass(this.player, CastPlayerAcitivity.class);
		this.player.startActivity(intent);
	}
}
