/*
 * Sets up the ad-free screen in order: the inventory and purchase listeners are built first and
 * kept in package-private fields, then the upgrade button gets its handler, and billing setup
 * starts last. Each listener receives this activity, so versionText, billingHelper and the other
 * listener are already assigned before setup begins.
 */
package com.belneren.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.belneren.mediacenter.R;
import com.belneren.util.IabHelper;

/**
 * Ad-free purchase screen: shows whether the ad-free version is owned and offers the upgrade.
 */
public class AdfActivity extends Activity {
	TextView versionText;
	IabHelper billingHelper;
	IabHelper.QueryInventoryFinishedListener setupListener;
	IabHelper.PurchaseFinishedListener purchaseListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adfree);
		versionText = (TextView) findViewById(R.id.version_text);
		setupListener = new AdFreeInventoryListener(this);
		purchaseListener = new AdfPurchaseListener(this);
		findViewById(R.id.upgrade_button).setOnClickListener(new AdfUpgradeClickListener(this));
		billingHelper = new IabHelper(this);
		billingHelper.startSetup(new AdfBillingSetupListener(this));
	}
}
