// Stand-in for the in-app billing helper's result (no store here).
package com.belneren.util;

public class BillingResult {
	public static final int OK = 0;
	public static final int ERROR = 6;
	private final int response;
	private final String message;

	public BillingResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
