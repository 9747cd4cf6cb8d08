package com.belneren.samba;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Probes each address of the range for reachability, with a timeout derived from the round trip to
 * the device's own address.
 */
final class DefaultScanTask extends ScanTask {
	DefaultScanTask(ActivityDiscovery discovery) {
		super(discovery);
	}

	@Override
	protected Void doScan() {
		if (baseAddress == 0) {
			return null; // no network address known yet: nothing to scan
		}
		PingTimeout ping = new PingTimeout();
		try {
			ping.host = IpUtils.toInetAddress(baseAddress).getHostAddress();
			ping.updateTimeout();
		} catch (IOException e) {
		}
		for (long address = startAddress; address <= endAddress && !isCancelled(); address++) {
			HostEntry entry = null;
			try {
				InetAddress host = IpUtils.toInetAddress(address);
				if (host.isReachable(ping.timeoutMs)) {
					entry = new HostEntry();
					entry.ipAddress = host.getHostAddress();
				}
			} catch (IOException e) {
			}
			progress++;
			publishProgress(new HostEntry[] { entry });
		}
		return null;
	}
}
