/*
 * Click listener that forwards every click on its view to togglePlayPause of the
 * CastPlayerAcitivity it holds.
 */
package com.belneren.mediacenter;

import android.view.View;

final class CastPlayerClickListener implements View.OnClickListener {

	private CastPlayerAcitivity activity;

	CastPlayerClickListener(CastPlayerAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.togglePlayPause();
	}

}
