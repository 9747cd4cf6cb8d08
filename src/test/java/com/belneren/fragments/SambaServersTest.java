/*
 * Drives the SMB servers screen, from adding, editing and deleting entries to the backup that is
 * gated behind the unlock, and the network scan over loopback Wi-Fi. Entries are stored through
 * the dialogs or inserted directly with SmbTestSupport.addServer. Results are read back from both
 * the screen's card titles and the database. IabHelper's owned flag is static and is switched on
 * by some tests, so lock resets it after each one.
 */
package com.belneren.fragments;

import static com.belneren.fragments.SmbTestSupport.addServer;
import static com.belneren.fragments.SmbTestSupport.cardTitles;
import static com.belneren.fragments.SmbTestSupport.fillServerDialog;
import static com.belneren.fragments.SmbTestSupport.openServers;
import static com.belneren.fragments.SmbTestSupport.press;
import static com.belneren.fragments.SmbTestSupport.servers;
import static com.belneren.fragments.SmbTestSupport.tapAddMenu;
import static com.belneren.fragments.SmbTestSupport.tapServerMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belneren.config.StreamEntry;
import com.belneren.mediacenter.AppTestSupport;
import com.belneren.mediacenter.MainActivity;
import com.belneren.mediacenter.MediaHelper;
import com.belneren.mediacenter.R;
import com.belneren.samba.ActivityDiscovery;
import com.belneren.samba.ActivityScanner;
import com.belneren.util.IabHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The SMB servers screen: the server list, its backup behind the unlock, the loopback scan. */
@RunWith(RobolectricTestRunner.class)
public class SambaServersTest {

	/**
	 * Restores the unlock flag and MediaHelper.showHidden, so the next test starts locked with
	 * hidden entries shown.
	 */
	@After
	public void lock() {
		IabHelper.setOwned("adfreeversion", false);
		MediaHelper.showHidden = true;
	}

	@Test
	public void addEditAndDeleteAServer() {
		MainActivity activity = AppTestSupport.start();
		SambaServerFragment fragment = openServers(activity);

		tapAddMenu(fragment, "Add server");
		// With an empty host the dialog is refused, and the empty servers list below shows nothing
		// was stored.
		press(fillServerDialog("Office", ""), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Please enter server name and Host", ShadowToast.getTextOfLatestToast());
		assertTrue(servers(activity).isEmpty());

		tapAddMenu(fragment, "Add server");
		AlertDialog dialog = fillServerDialog("Office", "127.0.0.1/share");
		((EditText) dialog.findViewById(R.id.username)).setText("guest");
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		AppTestSupport.waitFor(() -> cardTitles(fragment).contains("Office"));
		assertEquals("guest", servers(activity).get(0).getUrl());

		tapServerMenu(fragment, "Office", "Edit");
		// Edit reopens the same dialog; fillServerDialog overwrites the name, and the card changes
		// from Office to Lab.
		press(fillServerDialog("Lab", "127.0.0.1/share"), DialogInterface.BUTTON_POSITIVE);
		AppTestSupport.waitFor(() -> cardTitles(fragment).contains("Lab"));
		assertFalse(cardTitles(fragment).contains("Office"));

		tapServerMenu(fragment, "Lab", "Delete");
		AppTestSupport.waitFor(() -> !cardTitles(fragment).contains("Lab"));
		assertTrue(servers(activity).isEmpty());
	}

	@Test
	public void backupNeedsTheUnlockThenExportsAndImports() {
		MainActivity activity = AppTestSupport.start();
		addServer(activity, "Office", "127.0.0.1/share");
		SambaServerFragment fragment = openServers(activity);
		File backup = new File(MediaHelper.sambaDownloadDir + "Gsesamberserver.json");
		// Removes any earlier export, so backup.exists() below reflects only this test.
		backup.delete();

		tapAddMenu(fragment, "Export servers");
		// Without the unlock, Export shows a notice dialog and writes nothing.
		AlertDialog locked = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(((TextView) locked.findViewById(R.id.textView1)).getText().toString()
				.contains("only available on unlock version"));
		assertFalse(backup.exists());

		IabHelper.setOwned("adfreeversion", true);
		// The app is started again so that the new screen sees the unlock.
		activity = AppTestSupport.start();
		SambaServerFragment unlocked = openServers(activity);
		tapAddMenu(unlocked, "Import servers");
		// Import with no backup file only shows a toast and leaves Office stored.
		assertEquals("Backupfile not exist", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Office"), names(servers(activity)));

		tapAddMenu(unlocked, "Export servers");
		assertTrue(backup.exists());
		tapServerMenu(unlocked, "Office", "Delete");
		addServer(activity, "Other", "127.0.0.2");
		// Other was inserted behind the screen's back, so the update menu item reloads the list to
		// show it.
		shadowOf(activity).clickMenuItem(R.id.menu_update);
		AppTestSupport.waitFor(() -> cardTitles(unlocked).contains("Other"));

		tapAddMenu(unlocked, "Import servers");
		AppTestSupport.waitFor(() -> cardTitles(unlocked).contains("Office"));
		// Import replaces the stored list with the backup: Office returns and Other is gone.
		assertEquals(Arrays.asList("Office"), names(servers(activity)));
	}

	@Test
	public void anInvalidBackupChangesNoServerAndSaysSo() throws Exception {
		IabHelper.setOwned("adfreeversion", true);
		MainActivity activity = AppTestSupport.start();
		addServer(activity, "Office", "127.0.0.1/share");
		SambaServerFragment fragment = openServers(activity);
		File backup = new File(MediaHelper.sambaDownloadDir + "Gsesamberserver.json");
		// A complete entry for Lab, keyed as the backup format expects.
		String lab = "{\"servername\":\"Lab\",\"host\":\"127.0.0.2\",\"usename\":\"\",\"password\":\"\","
				+ "\"localdir\":\"\",\"remotedir\":\"\",\"servertype\":\"sambaservers\"}";
		// not JSON at all; then a good entry followed by one that lacks its keys
		for (String json : new String[] {"{samberservers:[", "{\"samberservers\":[" + lab + ",{\"servername\":\"Old\"}]}"}) {
			Files.write(backup.toPath(), json.getBytes());
			ShadowToast.reset();
			tapAddMenu(fragment, "Import servers");
			assertEquals("Backupfile not valid", ShadowToast.getTextOfLatestToast());
			// Even when Lab comes before the broken entry, it is not kept; the stored list stays
			// Office alone.
			assertEquals(Arrays.asList("Office"), names(servers(activity)));
		}
		backup.delete();
	}

	@Test
	public void scanListsTheLoopbackHostsAndAddsOne() {
		// Set before the app starts, so the scanner finds loopback Wi-Fi.
		SmbTestSupport.loopbackWifi();
		MainActivity activity = AppTestSupport.start();
		SambaServerFragment fragment = openServers(activity);
		tapAddMenu(fragment, "Scan network");
		Intent scanner = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityScanner.class.getName(), scanner.getComponent().getClassName());
		ActivityScanner loading = Robolectric.buildActivity(ActivityScanner.class, scanner).setup().get();
		// ActivityScanner starts ActivityDiscovery, which the test builds from the recorded
		// intent.
		ActivityDiscovery discovery = Robolectric
				.buildActivity(ActivityDiscovery.class, shadowOf(loading).getNextStartedActivity()).setup().get();

		Button scan = (Button) discovery.findViewById(R.id.btn_discover);
		scan.performClick();
		// The button's label changes to this text when the scan ends.
		AppTestSupport.waitFor(() -> scan.getText().toString().equals("Finnish/Scan again"));
		ListView hosts = (ListView) discovery.findViewById(R.id.output);
		// The /30 address gives two scanned hosts, with the first listed as its own address.
		assertEquals(2, hosts.getAdapter().getCount());
		TextView first = (TextView) hosts.getAdapter().getView(0, null, hosts).findViewById(R.id.listtext);
		assertEquals("127.0.0.1", first.getText().toString());

		hosts.performItemClick(null, 0, 0);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Add this Device", choice.getListView().getItemAtPosition(0));
		choice.getListView().performItemClick(null, 0, 0);
		AppTestSupport.idle();
		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		// Adding from the scan opens the server dialog with the host already filled in.
		assertEquals("127.0.0.1", ((EditText) add.findViewById(R.id.serverip)).getText().toString());
		press(fillServerDialog("Loopback", "127.0.0.1"), DialogInterface.BUTTON_POSITIVE);
		List<StreamEntry> saved = servers(activity);
		assertEquals(1, saved.size());
		// The host is stored in the name column and the server's name in aux1.
		assertEquals("127.0.0.1", saved.get(0).getName());
		assertEquals("Loopback", saved.get(0).getAux1());
	}

	/**
	 * Server names live in aux1, so this gives the list in the form the tests compare.
	 */
	private static List<String> names(List<StreamEntry> servers) {
		String[] names = new String[servers.size()];
		for (int i = 0; i < names.length; i++) names[i] = servers.get(i).getAux1();
		return Arrays.asList(names);
	}
}
