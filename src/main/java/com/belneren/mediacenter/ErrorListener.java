/*
 * Turns Vitamio playback errors into an alert on the GseMediaPlayer, and picks the alert's wording
 * by whether a network is connected or connecting.
 */
package com.belneren.mediacenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.vov.vitamio.MediaPlayer;

final class ErrorListener implements MediaPlayer.OnErrorListener {

	private GseMediaPlayer player;

	ErrorListener(GseMediaPlayer player) {
		this.player = player;
	}

	@Override
	public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		ConnectivityManager connService = (ConnectivityManager) this.player
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = connService.getActiveNetworkInfo();

		// A null active network, as with no connection at all, counts as offline and selects the
		// network-error strings.
		boolean isConnected = activeNetwork != null
				&& activeNetwork.isConnectedOrConnecting();

		// Being connected means the failure is reported as a playback error rather than a network
		// one.
		if (isConnected) {
			this.player.showAlert(
					this.player.getResources().getString(
							R.string.videoplaybackerrortitle), this.player
							.getResources().getString(
									R.string.videoplaybackerrormessage));
		} else {
			this.player.showAlert(
					this.player.getResources().getString(
							R.string.videoplaybackerrornetworktitle),
					this.player.getResources().getString(
							R.string.videoplaybackerrornetworktitle));
		}
		// Returning true reports the error to the player as handled by this listener.
		return true;
	}

}
