/*
 * Launch screen that opens ActivityDiscovery at once and finishes itself, so the scanner does not
 * remain on the back stack. It shows a "Loading ..." title while this happens. If starting the
 * activity throws, the same launch is tried a second time.
 */
package com.belneren.samba;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;

public final class ActivityScanner extends Activity {
    private void openDiscovery(final Context context) {
        startActivity(new Intent(context,ActivityDiscovery.class));
        finish();
    }

    private void startDiscovery(final Context context) {
        try {
            openDiscovery(context);
        } catch (final Exception e) {
            // Any exception from the first attempt leads to exactly one more attempt; an exception
            // from the retry reaches onCreate.
            openDiscovery(context);
        }

    }

    @Override
	public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No content view is set afterwards, so the progress feature request happens before any
        // content exists.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setTitle("Loading ...");
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            startDiscovery(this);
        } catch (ClassCastException e) {
            startDiscovery(this);
        }
    }

}
