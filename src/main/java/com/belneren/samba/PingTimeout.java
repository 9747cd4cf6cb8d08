/*
 * Derives a network timeout for one host from its measured round-trip time. measureRtt runs the
 * system ping binary and reads the max value from its summary line; if starting or reading ping
 * throws, it times InetAddress.isReachable instead. updateTimeout scales the result into
 * timeoutMs, and host must be set before it is called.
 */
package com.belneren.samba;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PingTimeout {

    public String host = null;
    /**
     * Starting and fallback value in milliseconds; measureRtt returns it when nothing was
     * measured.
     */
    public int timeoutMs = 800;
    /**
     * Matches a ping summary such as "rtt min/avg/max/mdev = 1.2/3.4/5.6/0.7 ms" and captures the
     * third number.
     */
    private Pattern rttPattern;

    private String line;
    /**
     * Measures the round-trip time to the host with ping. If ping fails,
     * falls back to InetAddress.isReachable and returns milliseconds.
     * 
     * @param host host to measure
     * @return measured time, or the current timeout if nothing was measured
     */
    private int measureRtt(String host) {
        BufferedReader reader = null;
        try {
            // Sends three probes (-c 3) with a 3-second overall deadline (-w 3) and a 2-second
            // wait per reply (-W 2); -n skips name lookups and -q prints only the summary.
            final Process process = Runtime.getRuntime().exec(new String[] {
                    "/system/bin/ping", "-A", "-q", "-n", "-w", "3", "-W", "2", "-c", "3",
                    String.valueOf(host)});
            reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()), 512);
            while ((line = reader.readLine()) != null) {
                Matcher m = rttPattern.matcher(line);
                if (m.matches()) {
                    reader.close();
                    // group 1 is the max round-trip time
                    return (int)Float.parseFloat(m.group(1));
                }
            }
            reader.close();
            // Ping ran but printed no matching summary, so the current timeout is returned without
            // trying the fallback.
            return this.timeoutMs;
        } catch (Exception ex) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        try {
            long t0 = System.nanoTime();
            // The measured time covers resolving the host name as well as the reachability check,
            // which waits up to 5000 ms.
            if (InetAddress.getByName(host).isReachable(5000)) {
                long dt = System.nanoTime() - t0;
                // For example, 2,500,000 ns gives 2.
                return (int)(dt/1000000L);
            }
        } catch (Exception ex) {
            // timeout
        }
        return this.timeoutMs;
    }

    public PingTimeout() {
        this.rttPattern = Pattern.compile(
                "^rtt min\\/avg\\/max\\/mdev = [0-9\\.]+\\/[0-9\\.]+\\/([0-9\\.]+)\\/[0-9\\.]+ ms.*");
    }

    public final void updateTimeout() {
        int rtt = measureRtt(this.host);
        // A result of 0, such as a reachability check under 1 ms, leaves the timeout unchanged.
        if (rtt > 0) {
            // Slow links get five times the RTT and fast ones ten times, capped at 5000: 150 ms
            // gives 750, 40 ms gives 400, and 1200 ms gives 6000, which is capped to 5000.
            if (rtt > 100) {
                this.timeoutMs = rtt * 5;
            } else {
                this.timeoutMs = rtt * 10;
            }
            if (this.timeoutMs > 5000) {
                this.timeoutMs = 5000;
            }
        }
    }
}
