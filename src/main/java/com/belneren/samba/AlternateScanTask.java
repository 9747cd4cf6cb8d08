package com.belneren.samba;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/** Probes each address of the range for an SMB service (TCP 445, then 139). */
final class AlternateScanTask extends ScanTask {
	private static final int[] PORTS = { 445, 139 };

	AlternateScanTask(ActivityDiscovery discovery) {
		super(discovery);
	}

	@Override
	protected Void doScan() {
		if (baseAddress == 0) {
			return null; // no network address known yet: nothing to scan
		}
		for (long address = startAddress; address <= endAddress && !isCancelled(); address++) {
			HostEntry entry = null;
			for (int port : PORTS) {
				try (Socket socket = new Socket()) {
					String ip = IpUtils.toInetAddress(address).getHostAddress();
					socket.connect(new InetSocketAddress(ip, port), 1000);
					entry = new HostEntry();
					entry.ipAddress = ip;
					break;
				} catch (IOException e) {
				}
			}
			progress++;
			publishProgress(new HostEntry[] { entry });
		}
		return null;
	}
}
