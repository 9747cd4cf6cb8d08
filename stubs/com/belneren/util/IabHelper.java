// Stand-in for the in-app billing helper. There is no store here: setup succeeds, the inventory
// holds no purchase and every purchase flow ends in failure, so the app stays unpaid. Only a
// test's own call to setOwned marks an item owned.
package com.belneren.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {
	private static final Set<String> owned = new HashSet<String>();
	private boolean debug;
	private String tag = "IabHelper";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(BillingResult result);
	}

	public interface SetupFinishedListener {
		void onSetupFinished(BillingResult result);
	}

	public interface QueryInventoryListener {
		void onQueryInventoryFinished(BillingResult result, Inventory inventory);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface PurchaseFinishedListener {
		void onPurchaseFinished(BillingResult result, BillingPurchase purchase);
	}

	public IabHelper(Context context) {
	}

	/** For tests only: marks an item owned (or not) for this process. */
	public static void setOwned(String sku, boolean isOwned) {
		if (isOwned) owned.add(sku); else owned.remove(sku);
	}

	public void enableDebugLogging(boolean enable, String tag) {
		this.debug = enable;
		this.tag = tag;
	}

	public void setDebug(boolean enable, String tag) {
		enableDebugLogging(enable, tag);
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new BillingResult(BillingResult.OK, "Setup successful."));
	}

	public void startSetup(SetupFinishedListener listener) {
		listener.onSetupFinished(new BillingResult(BillingResult.OK, "Setup successful."));
	}

	private static Inventory inventory() {
		Inventory inventory = new Inventory();
		for (String sku : owned) inventory.addPurchase(new BillingPurchase(sku));
		return inventory;
	}

	/**
	 * Calls back at once on the caller's thread; Google's sample helper queries on a background
	 * thread.
	 */
	public void queryInventoryAsync(QueryInventoryListener listener) {
		listener.onQueryInventoryFinished(new BillingResult(BillingResult.OK, "Inventory refresh successful."), inventory());
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(BillingResult.OK, "Inventory refresh successful."), inventory());
	}

	/**
	 * Ignores the activity, request code and extra data; Google's sample helper starts the Play
	 * purchase screen.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			PurchaseFinishedListener listener, String extraData) {
		if (debug) Log.d(tag, "Purchase of " + sku + ": no store available");
		listener.onPurchaseFinished(new BillingResult(BillingResult.ERROR, "No store available."), null);
	}
}
