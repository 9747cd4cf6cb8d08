/*
 * Reacts to Cast session events for a GseCastPlayer activity. It reads and writes that activity's
 * mediaInfo, playbackState, progressBar and remoteMediaInfo fields and calls its
 * launchCastController and finish methods. When an application connects with media already set,
 * control passes to the cast controller and the local activity closes.
 */
package com.belneren.mediacenter;

import android.util.Log;
import android.view.View;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.belneren.dialogs.DialogUtils;

/**
 * Cast callbacks for GseCastPlayer. Loss and recovery of the connection are reported in toasts,
 * and other events are only logged.
 */
final class CastConsumer extends VideoCastConsumerImpl {

	private GseCastPlayer player;

	CastConsumer(GseCastPlayer player) {
		this.player = player;
	}

	/**
	 * Does nothing while mediaInfo is null. Otherwise, whatever the playback state, it shows the
	 * progress bar, calls launchCastController(0, true) and finishes the activity. Any exception
	 * is shown in a dialog over the activity.
	 */
	@Override
	public final void onApplicationConnected(ApplicationMetadata appMetadata,
			String sessionId, boolean wasLaunched) {
		Log.d("LocalPlayerCustom", "onApplicationLaunched() is reached");
		if (this.player.mediaInfo != null) {
			if (this.player.playbackState == GseCastPlayer.PlaybackState.PLAYING) {
				try {
					this.player.progressBar.setVisibility(View.VISIBLE);
					this.player.launchCastController(0, true);
					this.player.finish();
				} catch (Exception e) {
					DialogUtils.showExceptionDialog(this.player, e);
				}
			} else {
				try {
					this.player.progressBar.setVisibility(View.VISIBLE);
					this.player.launchCastController(0, true);
					this.player.finish();
				} catch (Exception e) {
					DialogUtils.showExceptionDialog(this.player, e);
				}
			}
		}
	}

	@Override
	public final void onApplicationDisconnected(int errorCode) {
		Log.d("LocalPlayerCustom", "onApplicationDisconnected() is reached with errorCode: "
				+ errorCode);
	}

	@Override
	public final void onConnectionSuspended(int cause) {
		DialogUtils.showToast(this.player, R.string.connection_temp_lost);
	}

	@Override
	public final void onConnectivityRecovered() {
		DialogUtils.showToast(this.player, R.string.connection_recovered);
	}

	@Override
	public final void onDisconnected() {
		Log.d("LocalPlayerCustom", "onDisconnected() is reached");
	}

	@Override
	public final void onFailed(int resourceId, int statusCode) {
	}

	@Override
	public final void onRemoteMediaPlayerMetadataUpdated() {
		// Refreshes the cached remote media info. If the call throws, the exception is swallowed
		// and the previous value stays.
		try {
			this.player.remoteMediaInfo = this.player.castManager
					.getRemoteMediaInformation();
		} catch (Exception e) {
		}
	}

}
