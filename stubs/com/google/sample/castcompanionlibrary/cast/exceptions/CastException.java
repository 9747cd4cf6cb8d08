// Stand-in for the cast companion library: an error of the cast connection.
package com.google.sample.castcompanionlibrary.cast.exceptions;

public class CastException extends Exception {
	public CastException() {
	}

	public CastException(String message) {
		super(message);
	}
}
