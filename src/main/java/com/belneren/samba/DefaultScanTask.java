/*
 * Walks the inclusive address range from ScanTask, tests each address with answers() and publishes
 * one result per address. The timeout comes from PingTimeout, which is set up against the device's
 * own address first. Subclasses change only the test.
 */
package com.belneren.samba;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Probes each address of the range for reachability, with a timeout derived from the round trip to
 * the device's own address.
 */
class DefaultScanTask extends ScanTask {
	private final PingTimeout ping = new PingTimeout();

	DefaultScanTask(ActivityDiscovery discovery) {
		super(discovery);
	}

	@Override
	protected Void doScan() {
		if (baseAddress == 0) {
			return null; // no network address known yet: nothing to scan
		}
		try {
			ping.host = IpUtils.toInetAddress(baseAddress).getHostAddress();
			// If this throws, the scan still runs with whatever timeoutMs already holds.
			ping.updateTimeout();
		} catch (IOException e) {
		}
		// Both ends are included, and cancellation is checked before each address.
		for (long address = startAddress; address <= endAddress && !isCancelled(); address++) {
			HostEntry entry = null;
			try {
				InetAddress host = IpUtils.toInetAddress(address);
				if (answers(host)) {
					entry = new HostEntry();
					entry.ipAddress = host.getHostAddress();
				}
			} catch (IOException e) {
			}
			progress++;
			// A null entry is published for an address that doesn't answer, so progress still
			// moves on every address.
			publishProgress(new HostEntry[] { entry });
		}
		return null;
	}

	boolean answers(InetAddress host) throws IOException {
		return host.isReachable(ping.timeoutMs);
	}
}
