package com.belneren.mediacenter;

import android.util.Log;

import com.belneren.util.IabHelper;
import com.belneren.util.BillingResult;

final class IabSetupListener implements IabHelper.OnIabSetupFinishedListener {

	private MainActivity activity;

	IabSetupListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onIabSetupFinished(BillingResult result) {
		// On success, turns on debug logging and queries the inventory into activity.iabListener. A
		// failure is only logged.
		if (!result.isSuccess()) {
			// Oh noes, there was a problem.
			Log.d("com.belneren.mediacenter", "In-app Billing setup failed: " + result);
		} else {
			// Hooray, IAB is fully set up.
			Log.d("com.belneren.mediacenter", "In-app Billing is set up OK");
			activity.billingHelper.enableDebugLogging(true, "com.belneren.mediacenter");
			activity.billingHelper.queryInventoryAsync(activity.iabListener);
		}
	}

}
