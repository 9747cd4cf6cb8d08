// Stand-in for the legacy AdMob SDK (com.google.ads): there is no ad network, so a load always
// reports failure and the interstitial is never ready.
package com.google.ads;

import android.app.Activity;

public class InterstitialAd implements Ad {
	private AdListener listener;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (listener != null) {
			listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NETWORK_ERROR);
		}
	}

	@Override
	public boolean isReady() {
		return false;
	}

	/**
	 * Does nothing, where the SDK would display a loaded interstitial.
	 */
	public void show() {
	}
}
