// Stand-in for the cast companion library: an error of the cast connection.
package com.google.sample.castcompanionlibrary.cast.exceptions;

public class TransientNetworkDisconnectionException extends Exception {
	public TransientNetworkDisconnectionException() {
	}

	public TransientNetworkDisconnectionException(String message) {
		super(message);
	}
}
