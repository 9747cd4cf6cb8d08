/*
 * Receives the result of billing setup on the activity's billingHelper. Only a successful setup
 * turns on debug logging and starts the asynchronous inventory query with the activity's
 * setupListener; a failed one is logged and nothing further is queried.
 */
package com.belneren.fragments;

import android.util.Log;

import com.belneren.util.BillingResult;
import com.belneren.util.IabHelper;

final class AdfBillingSetupListener implements
		IabHelper.SetupFinishedListener {
	private AdfActivity activity;

	AdfBillingSetupListener(AdfActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSetupFinished(BillingResult paramIabResult) {
		if (!paramIabResult.isSuccess()) {
			Log.d("com.belneren.mediacenter", "In-app Billing setup failed: "
					+ paramIabResult);
		} else {
			Log.d("com.belneren.mediacenter", "In-app Billing is set up OK");
			this.activity.billingHelper.setDebug(true,
					"com.belneren.mediacenter");
			this.activity.billingHelper.queryInventoryAsync(this.activity.setupListener);
		}
	}
}
