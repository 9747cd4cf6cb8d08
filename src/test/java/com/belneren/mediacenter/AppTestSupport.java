/*
 * Helpers shared by the Robolectric tests: starting MainActivity, opening drawer entries by label,
 * faking Wi-Fi, advancing the main looper and picking items from the latest list dialog. Each
 * action ends with idle() so the work it posts has run before the caller asserts.
 */
package com.belneren.mediacenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.ListView;

import java.net.InetAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the app as its launcher does and opens drawer entries the way a user taps them. */
public final class AppTestSupport {
	private AppTestSupport() {
	}

	public static MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		// The idle lets posted work and animations, such as the drawer opening, finish before the
		// activity is returned.
		idle();
		return activity;
	}

	public static void openEntry(MainActivity activity, String name) {
		// The binder is registered first, so an entry that binds to the UPnP service gets a
		// connection.
		bindUpnpService(activity);
		ListView list = (ListView) activity.findViewById(R.id.drawer_list);
		// The position comes from the drawer_entries array, so it matches the list only if the
		// adapter shows that array in the same order. An unknown name throws
		// IllegalArgumentException.
		int position = Arrays.asList(activity.getResources().getStringArray(R.array.drawer_entries)).indexOf(name);
		if (position < 0) throw new IllegalArgumentException("No drawer entry " + name);
		list.performItemClick(list.getChildAt(position), position, position);
		// Runs the fragment transactions the click queued right away, so the entry's fragment is
		// attached before the idle.
		activity.getSupportFragmentManager().executePendingTransactions();
		idle();
	}

	/** Android hands bindService callers the service's binder; Robolectric does not: do it for the UPnP service. */
	static void bindUpnpService(MainActivity activity) {
		// Builds and creates the service, then registers its onBind result for this explicit
		// intent, so a bindService call with that intent receives the binder.
		android.content.Intent intent = new android.content.Intent(activity, org.teleal.cling.android.AndroidUpnpServiceImpl.class);
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
				Robolectric.buildService(org.teleal.cling.android.AndroidUpnpServiceImpl.class, intent).create().get().onBind(intent));
	}

	/** The device's Wi-Fi is up with the address 127.0.0.1. */
	public static void wifiOnLoopback() {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// The connection info gets the loopback address and is stored back into the shadow, so
		// later getConnectionInfo calls report it.
		shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
		shadowOf(wifi).setConnectionInfo(info);
	}

	/** Runs the main looper, animations included, one second ahead. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Runs the main looper until the condition holds (background tasks included), at most 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is wall-clock time. Each round idles one simulated second, checks the
		// condition, then sleeps 20 ms of real time so background threads can progress. A
		// condition that already holds returns after a single idle.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Picks the labelled entry of the latest action list dialog (layout gsealertdialog). */
	public static void choose(String label) {
		// The cast fails if the latest dialog is not an AlertDialog; the list is looked up in it
		// by R.id.list.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.list);
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Items are compared with the label using equals, so the adapter must hold strings.
			// The first match is clicked with a null view.
			if (label.equals(adapter.getItem(i))) {
				list.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("No menu entry " + label);
	}
}
