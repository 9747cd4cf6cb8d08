/*
 * Decides that a host answers if a TCP connection to port 445 or, failing that, port 139 succeeds,
 * instead of the reachability test.
 */
package com.belneren.samba;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/** Probes each address of the range for an SMB service (TCP 445, then 139). */
final class AlternateScanTask extends DefaultScanTask {
	AlternateScanTask(ActivityDiscovery discovery) {
		super(discovery);
	}

	@Override
	boolean answers(InetAddress host) {
		for (int port : new int[] { 445, 139 }) {
			try (Socket socket = new Socket()) {
				// Refused and timed-out attempts fall through to the next port, so a silent host
				// costs up to two seconds.
				socket.connect(new InetSocketAddress(host, port), 1000);
				return true;
			} catch (IOException e) {
			}
		}
		return false;
	}
}
