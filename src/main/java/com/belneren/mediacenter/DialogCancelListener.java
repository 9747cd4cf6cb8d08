/*
 * Finishes the GseMediaPlayer activity whenever the dialog this listener is attached to is
 * cancelled.
 */
package com.belneren.mediacenter;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {

	private GseMediaPlayer player;

	DialogCancelListener(GseMediaPlayer player) {
		this.player = player;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.player.finish();
	}

}
