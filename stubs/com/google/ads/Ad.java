// Stand-in for the legacy AdMob SDK (com.google.ads): no ad network here; see AdListener, InterstitialAd.
package com.google.ads;

public interface Ad {
	boolean isReady();
}
