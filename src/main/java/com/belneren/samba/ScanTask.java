/*
 * Base class for background host scans reported to an ActivityDiscovery. A subclass implements
 * doScan, which runs off the UI thread. The UI-thread callbacks reset progress, add published
 * hosts and advance the bar, and on finish or cancel they show a toast and call onScanFinished.
 * setRange must be called before execute, because onPreExecute computes hostCount from the start
 * and end addresses. The activity is held weakly, so each callback skips its work once the
 * activity is gone.
 */
package com.belneren.samba;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public abstract class ScanTask extends AsyncTask {
    protected long endAddress;
    protected int progress;
    protected final WeakReference<ActivityDiscovery> discoveryRef;
    protected long baseAddress;

    protected long startAddress;

    protected long hostCount;

    @Override
    protected Object doInBackground(final Object[] params) {
        return this.doScan();
    }

    protected void onCancelled() {
        if (this.discoveryRef != null) {
            final ActivityDiscovery discovery = this.discoveryRef.get();
            if (discovery != null) {
                discovery.showToast("Scan Cancelled");
                discovery.onScanFinished();
            }
        }
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(final Object o) {
        if (this.discoveryRef != null) {
            final ActivityDiscovery discovery = this.discoveryRef.get();
            if (discovery != null) {
                discovery.showToast("Scan Finnish");
                discovery.onScanFinished();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        // The count is inclusive, so start 10 and end 20 give 11 hosts.
        this.hostCount = (int) (this.endAddress - this.startAddress + 1L);
        if (this.discoveryRef != null) {
            final ActivityDiscovery discovery = this.discoveryRef.get();
            if (discovery != null) {
                discovery.setProgress(0);
            }
        }
    }

    @Override
    protected void onProgressUpdate(final Object[] array) {
        // Subclasses must publish a HostEntry array; a null first element updates progress without
        // adding a host.
        final HostEntry[] entries = (HostEntry[]) array;
        if (this.discoveryRef != null) {
            final ActivityDiscovery discovery = this.discoveryRef.get();
            // Updates that arrive after cancel are dropped, so they cannot add hosts.
            if (discovery != null && !this.isCancelled()) {
                if (entries[0] != null) {
                    discovery.addHost(entries[0]);
                }
                if (this.hostCount > 0L) {
                    // Progress runs on a 0 to 10000 scale: 5 of 11 hosts gives 5 * 10000 / 11 =
                    // 4545.
                    discovery.setProgress((int) (this.progress * 10000 / this.hostCount));
                }
            }
        }
    }

    public ScanTask(final ActivityDiscovery activityDiscovery) {
        this.startAddress = 0L;
        this.endAddress = 0L;
        this.hostCount = 0L;
        this.discoveryRef = new WeakReference<ActivityDiscovery>(activityDiscovery);
    }

    protected abstract Void doScan();

    /**
     * baseAddress is only stored for subclasses; only the start and end addresses feed hostCount.
     */
    public final void setRange(final long baseAddress, final long startTarget, final long endTarget) {
        this.baseAddress = baseAddress;
        this.startAddress = startTarget;
        this.endAddress = endTarget;
    }
}
