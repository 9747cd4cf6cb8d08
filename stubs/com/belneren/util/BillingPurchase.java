// Stand-in for the in-app billing helper: one purchase.
package com.belneren.util;

public class BillingPurchase {
	private final String sku;

	public BillingPurchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
