/*
 * Finishes the GseMediaPlayer activity on a click of any dialog button, because whichButton is
 * never checked.
 */
package com.belneren.mediacenter;

import android.content.DialogInterface;

final class DialogFinishClickListener implements DialogInterface.OnClickListener {

	private GseMediaPlayer player;

	DialogFinishClickListener(GseMediaPlayer player) {
		this.player = player;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		this.player.finish();
	}

}
