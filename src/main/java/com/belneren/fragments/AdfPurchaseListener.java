/*
 * Handles the end of a purchase flow. Only a successful result for the "adfreeversion" sku clears
 * MediaHelper.showHidden, thanks the user and changes the activity's version text. exportServers
 * and importServers check showHidden before running. Any other outcome changes nothing.
 */
package com.belneren.fragments;

import android.util.Log;
import android.widget.Toast;

import com.belneren.mediacenter.MediaHelper;
import com.belneren.util.BillingPurchase;
import com.belneren.util.BillingResult;
import com.belneren.util.IabHelper;

final class AdfPurchaseListener implements
		IabHelper.PurchaseFinishedListener {
	private AdfActivity activity;

	AdfPurchaseListener(AdfActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPurchaseFinished(BillingResult paramIabResult,
			BillingPurchase paramIabPurchase) {
		if ((paramIabResult.isFailure())
				|| (!paramIabPurchase.getSku().equals("adfreeversion"))) {
		} else {
			if (paramIabPurchase.getSku().equals("adfreeversion")) {
				Log.d("com.belneren.mediacenter",
						"Purchase is premium upgrade. Congratulating user.");
				MediaHelper.showHidden = false;
				// The literal 1 is the value of Toast.LENGTH_LONG.
				Toast.makeText(this.activity, "Thank you for upgrading", 1)
						.show();
			}
			this.activity.versionText
					.setText("You Already Purchase adfree Version");
		}
	}
}
