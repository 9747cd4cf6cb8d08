/*
 * Shared steps for the SMB tests. It checks that smbd is listening on loopback and returns the
 * folder it shares. It fakes a connected loopback Wi-Fi network through Robolectric shadows of the
 * connectivity and Wi-Fi services. It can write and read server entries directly through
 * StreamDao. It also opens the servers screen and taps its cards, popup menus and dialogs. Every
 * UI step is followed by AppTestSupport.idle or a wait, so the next lookup sees the result of the
 * tap.
 */
package com.belneren.fragments;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belneren.cardsui.Card;
import com.belneren.config.StreamDao;
import com.belneren.config.StreamEntry;
import com.belneren.mediacenter.AppTestSupport;
import com.belneren.mediacenter.MainActivity;
import com.belneren.mediacenter.R;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** The SMB screens' test steps: the server list, its menus and dialogs, the loopback network. */
final class SmbTestSupport {
	/**
	 * Only static helpers; no instances.
	 */
	private SmbTestSupport() {
	}

	/** The folder smbd shares as smb://127.0.0.1/share/ (.ci/smb.sh start). */
	static File shareDir() {
		// SMB_SHARE_DIR, when set, replaces the default share folder.
		String dir = System.getenv("SMB_SHARE_DIR");
		File share = new File(dir == null ? "/tmp/mediacenter-smb/share" : dir);
		// A plain TCP connect to port 445 with a 2000 ms timeout; failure ends the test with the
		// setup hint instead of a later SMB timeout.
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress("127.0.0.1", 445), 2000);
		} catch (Exception e) {
			fail("smbd is not listening on 127.0.0.1:445: run .ci/smb.sh start and export SMB_SHARE_DIR");
		}
		return share;
	}

	/** The device's Wi-Fi is connected with address 127.0.0.1/30, so a scan covers 127.0.0.1-2. */
	static void loopbackWifi() {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		// The active network is reported as Wi-Fi and connected.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
		LinkProperties link = new LinkProperties();
		link.addLinkAddress(new LinkAddress("127.0.0.1/30"));
		// The Wi-Fi network carries the /30 loopback address for code that reads link addresses.
		shadowOf(connectivity).setLinkProperties(connectivity.getActiveNetwork(), link);
		// Connection info for code that reads the address from WifiManager.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("loopback");
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
		WifiManager wifi = app.getSystemService(WifiManager.class);
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007f;
		dhcp.netmask = 0x00FFFFFF;
		shadowOf(wifi).setDhcpInfo(dhcp);
		// Wi-Fi is also reported as switched on.
		wifi.setWifiEnabled(true);
	}

	static void addServer(Context context, String name, String host) {
		StreamDao dao = new StreamDao(context);
		dao.open();
		// The host goes in the name column, "guest" in the url column and the server name in aux1.
		// An open screen shows the row only after it reloads.
		dao.insertStream(new StreamEntry(0, host, "guest", "", "", "", "", "sambaservers", name, "", "", "", ""));
		dao.close();
	}

	/**
	 * Opens and closes the DAO for each call, so the list comes straight from the database.
	 */
	static List<StreamEntry> servers(Context context) {
		StreamDao dao = new StreamDao(context);
		dao.open();
		List<StreamEntry> servers = dao.getSambaServers();
		dao.close();
		return servers;
	}

	static SambaServerFragment openServers(MainActivity activity) {
		AppTestSupport.openEntry(activity, "SMB servers");
		SambaServerFragment fragment = (SambaServerFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.content_frame);
		// Waits until the server list has an adapter before returning the fragment.
		AppTestSupport.waitFor(() -> list(fragment).getAdapter() != null);
		return fragment;
	}

	static ListView list(SambaServerFragment fragment) {
		return (ListView) fragment.getView().findViewById(R.id.cardsList);
	}

	/**
	 * An empty list when no adapter is set yet.
	 */
	static List<String> cardTitles(SambaServerFragment fragment) {
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = list(fragment).getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			titles.add(((Card) adapter.getItem(i)).getTitle());
		}
		return titles;
	}

	/** Taps the "+" frame, then the add menu's item with this title. */
	static void tapAddMenu(SambaServerFragment fragment, String title) {
		fragment.getView().findViewById(R.id.frameLayout_add).performClick();
		AppTestSupport.idle();
		// The popup is a window of its own outside the fragment's view tree, so every window root
		// is searched for a list holding the item.
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			ListView popup = findList(root);
			if (popup != null && tapItem(popup, title)) {
				AppTestSupport.idle();
				return;
			}
		}
		// No window held the item, so the test fails here rather than on a later lookup.
		throw new AssertionError("no popup menu item " + title);
	}

	/** Taps the server card with this title, then the server menu's item. */
	static void tapServerMenu(SambaServerFragment fragment, String server, String item) {
		ListView cards = list(fragment);
		// The server must be listed.
		int position = cardTitles(fragment).indexOf(server);
		cards.performItemClick(cards.getAdapter().getView(position, null, cards), position, position);
		AppTestSupport.choose(item);
	}

	/**
	 * Fills whichever dialog is the newest, so the caller must have opened the server dialog just
	 * before.
	 */
	static AlertDialog fillServerDialog(String name, String host) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.servername)).setText(name);
		((EditText) dialog.findViewById(R.id.serverip)).setText(host);
		return dialog;
	}

	/** Taps the dialog's button (its listener runs through the main looper). */
	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		AppTestSupport.idle();
	}

	/**
	 * Taps the first item whose string form equals the text; false when no item matches or there
	 * is no adapter.
	 */
	private static boolean tapItem(ListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (String.valueOf(adapter.getItem(i)).equals(text)) {
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				return true;
			}
		}
		return false;
	}

	/**
	 * Depth-first search that returns the first ListView found under the view, or null.
	 */
	private static ListView findList(View view) {
		if (view instanceof ListView) return (ListView) view;
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ListView found = findList(group.getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}
}
