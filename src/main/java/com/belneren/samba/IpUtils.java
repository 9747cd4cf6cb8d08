/*
 * Converts dotted IPv4 text to a number held in a long, and a number back to an InetAddress, with
 * the first octet as the highest byte.
 */
package com.belneren.samba;

import java.net.InetAddress;
import java.net.UnknownHostException;

/** IPv4 address conversions for the scan range. */
final class IpUtils {
	private IpUtils() {
	}

	/** "192.168.1.10" gives 3232235786. */
	static long toLong(String ip) {
		long value = 0;
		for (String part : ip.split("\\.")) {
			// Each part shifts the earlier ones left by 8 bits, and & 0xFF keeps only its low
			// byte, so "256" becomes 0; a part that is not a number throws NumberFormatException.
			value = (value << 8) | (Integer.parseInt(part.trim()) & 0xFF);
		}
		return value;
	}

	static InetAddress toInetAddress(long ip) throws UnknownHostException {
		return InetAddress.getByAddress(new byte[] { (byte) (ip >> 24), (byte) (ip >> 16),
				(byte) (ip >> 8), (byte) ip });
	}
}
