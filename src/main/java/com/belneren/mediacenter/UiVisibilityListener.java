/*
 * Hides the GseMediaPlayer's media controller once the navigation bar shows, then hides the unlock
 * control if the controller still reports itself as showing.
 */
package com.belneren.mediacenter;

import android.view.View;

final class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
	private GseMediaPlayer player;

	UiVisibilityListener(GseMediaPlayer player) {
		this.player = player;
	}

	@Override
	public final void onSystemUiVisibilityChange(int visibility) {
		// A zero HIDE_NAVIGATION bit means the navigation bar is shown, and no other flag is
		// checked.
		if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
			// The system bars are visible.
			if (this.player.mediaController != null) {
				this.player.mediaController.hide();
			}
			if (this.player.mediaController != null) {
				if (this.player.mediaController.isShowing()) {
					this.player.setUnlockVisible(false);
				}
			}
		}
	}
}
