/*
 * Starts the billing helper's purchase flow for the "adfreeversion" sku when tapped, with the
 * activity's purchaseListener receiving the outcome.
 */
package com.belneren.fragments;

import android.view.View;

final class AdfUpgradeClickListener implements View.OnClickListener {
	private AdfActivity activity;

	AdfUpgradeClickListener(AdfActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View paramView) {
		activity.billingHelper.launchPurchaseFlow(this.activity,
				"adfreeversion", 10001,
				this.activity.purchaseListener, "adfreeversion");
	}
}
