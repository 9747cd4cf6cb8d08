// Stand-in for the cast companion library: an error of the cast connection.
package com.google.sample.castcompanionlibrary.cast.exceptions;

public class NoConnectionException extends Exception {
	public NoConnectionException() {
	}

	public NoConnectionException(String message) {
		super(message);
	}
}
