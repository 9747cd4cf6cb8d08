// Stand-in for the cast companion library: cast callbacks with empty defaults.
package com.google.sample.castcompanionlibrary.cast.callbacks;

import com.google.android.gms.cast.ApplicationMetadata;

public class VideoCastConsumerImpl {
	public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {
	}

	public void onApplicationDisconnected(int errorCode) {
	}

	public void onConnectionSuspended(int cause) {
	}

	public void onConnectivityRecovered() {
	}

	public void onDisconnected() {
	}

	public void onFailed(int resourceId, int statusCode) {
	}

	public void onRemoteMediaPlayerMetadataUpdated() {
	}
}
