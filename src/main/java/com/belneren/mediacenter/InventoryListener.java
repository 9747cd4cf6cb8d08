/*
 * Reacts to MainActivity's in-app billing inventory query with one of three outcomes. On a failed
 * query, or when "adfreeversion" is not owned, it reserves 45 dp below the drawer layout and loads
 * interstitial ads. When that purchase is owned, it only clears MediaHelper.showHidden.
 */
package com.belneren.mediacenter;

import android.util.Log;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.belneren.util.BillingResult;
import com.belneren.util.IabHelper;
import com.belneren.util.Inventory;

final class InventoryListener implements IabHelper.QueryInventoryListener {
	private MainActivity activity;

	InventoryListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onQueryInventoryFinished(BillingResult result,
			Inventory inventory) {
		// Converts 45 dp to pixels for the current display. At a density of 2.0 that gives 90.0,
		// which the int cast truncates to 90.
		int bottomPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, (float) 45, activity
						.getResources().getDisplayMetrics());

		if (result.isFailure()) {
			Log.d("com.belneren.mediacenter",
					"In onQueryInventoryFinished Failed");

			// The cast requires drawerLayout's params to be RelativeLayout params. The existing
			// params object is changed in place, so the margin takes effect on the next layout
			// pass.
			RelativeLayout.LayoutParams drawerPanelParams = (RelativeLayout.LayoutParams) activity.drawerLayout
					.getLayoutParams();
			drawerPanelParams.bottomMargin = bottomPadding;
			this.activity.loadInterstitialAd();

		} else if (inventory.hasPurchase("adfreeversion")) {
			Log.d("com.belneren.mediacenter",
					"In onQueryInventoryFinished, calling consumeAsync");
			MediaHelper.showHidden = false;

		} else {
			RelativeLayout.LayoutParams drawerPanelParams = (RelativeLayout.LayoutParams) activity.drawerLayout
					.getLayoutParams();
			drawerPanelParams.bottomMargin = bottomPadding;
			// The static interstitialAd is replaced by a new instance on each successful query
			// without the purchase, and MainActivity is set as its ad listener.
			MainActivity.interstitialAd = new InterstitialAd(activity,
					activity.getString(R.string.admob_interstitial_id));
			MainActivity.interstitialAd
					.setAdListener(activity);
			AdRequest adRequest = new AdRequest();
			MainActivity.interstitialAd.loadAd(adRequest);

			this.activity.loadInterstitialAd();
		}

	}
}
