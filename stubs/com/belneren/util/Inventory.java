// Stand-in for the in-app billing helper: the items the user owns.
package com.belneren.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	private final Map<String, BillingPurchase> purchases = new HashMap<String, BillingPurchase>();

	void addPurchase(BillingPurchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}
}
