/*
 * Handler that reads the what code of each message it receives and takes no other action.
 */
package com.belneren.mediacenter;

import android.os.Handler;
import android.os.Message;

final class PlayerHandler extends Handler {

	PlayerHandler(GseMediaPlayer player) {

	}

	@Override
	public final void handleMessage(Message message) {
		int i = message.what;
	}

}
