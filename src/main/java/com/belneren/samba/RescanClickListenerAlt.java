/*
 * Runs ActivityDiscovery.startScan on the held activity on every click, starting a fresh network
 * scan.
 */
package com.belneren.samba;

import android.view.View;

final class RescanClickListenerAlt implements View.OnClickListener {
    private ActivityDiscovery discovery;

    RescanClickListenerAlt(ActivityDiscovery discovery) {
        this.discovery = discovery;
    }

    public final void onClick(View view) {
        ActivityDiscovery.startScan(this.discovery);
    }
}
