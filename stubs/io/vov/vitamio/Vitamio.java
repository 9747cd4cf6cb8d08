// Stand-in for the Vitamio video decoder library (io.vov.vitamio.Vitamio), which no registry serves.
// Playback is handed on to the platform's android.media.MediaPlayer, which needs no decoder
// package to be unpacked first, so the library counts as initialized from the start.
package io.vov.vitamio;

import android.content.Context;

public final class Vitamio {

	private Vitamio() {
	}

	/** The platform player is always ready: there is no decoder package to unpack. */
	public static boolean isInitialized(Context context) {
		return true;
	}

	/** Package of the library's own activities (its InitActivity). */
	public static String getVitamioPackage() {
		return Vitamio.class.getPackage().getName();
	}
}
