/*
 * On click, and only if the player has a media controller, shows that controller, displays an
 * "UNLOCKED" notice through showInfo and makes the unlock control visible.
 */
package com.belneren.mediacenter;

import android.view.View;

final class UnlockClickListener implements View.OnClickListener {

	private GseMediaPlayer player;

	UnlockClickListener(GseMediaPlayer player) {
		this.player = player;
	}

	@Override
	public final void onClick(View v) {
		if (this.player.mediaController != null) {
			this.player.mediaController.show();
			this.player.showInfo("UNLOCKED",
					1000, 0);
			this.player.setUnlockVisible(true);
		}
	}

}
