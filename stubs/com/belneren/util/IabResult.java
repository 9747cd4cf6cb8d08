// Stand-in for the in-app billing helper: the result type the ad-free screen's listener takes.
package com.belneren.util;

public class IabResult extends BillingResult {
	public IabResult(int response, String message) {
		super(response, message);
	}
}
