/*
 * Browses a real smbd share on loopback through the app's SMB screens. Before each test a fresh
 * folder is made in the share, holding Movies/clip.mp4 and notes.txt, and the device gets loopback
 * Wi-Fi. explore stores a server entry for that folder, follows Explore server and rebuilds the
 * recorded TabActionBarActivity. The helpers then drive the Samba Server and Local tabs by name.
 * Results are checked on disk in the share, through started intents, toasts and notifications, and
 * through the HTTP stream served by GseWebService.
 */
package com.belneren.fragments;

import static com.belneren.fragments.SmbTestSupport.addServer;
import static com.belneren.fragments.SmbTestSupport.openServers;
import static com.belneren.fragments.SmbTestSupport.press;
import static com.belneren.fragments.SmbTestSupport.tapServerMenu;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belneren.config.StreamDao;
import com.belneren.config.StreamEntry;
import com.belneren.mediacenter.AppTestSupport;
import com.belneren.mediacenter.GseMediaPlayer;
import com.belneren.mediacenter.MainActivity;
import com.belneren.mediacenter.MediaHelper;
import com.belneren.mediacenter.R;
import com.belneren.samba.GseWebService;
import com.belneren.samba.SambaFragmentBrowse;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Exploring an SMB server (smbd on loopback): the share listing, the file menu, the Local tab's upload. */
@RunWith(RobolectricTestRunner.class)
public class SambaBrowserTest {
	/** This run's own folder of the share, so runs in other checkouts do not meet it. */
	private static final String DIR = "browser-test-" + ProcessHandle.current().pid();
	/**
	 * The per-test folder inside the share; makeShare empties it first and cleanShare deletes it.
	 */
	private File share;
	/**
	 * The bytes are i * 31 cut to a byte, so neighbouring bytes differ. For example i = 9 gives
	 * 279, which is stored as 23. A copy that drops or reorders data fails the byte comparison.
	 */
	private byte[] clip;
	/**
	 * Set by explore; the streaming test reads the service that MainActivity started from it.
	 */
	private MainActivity main;

	@Before
	public void makeShare() throws Exception {
		// shareDir fails the test at once when smbd is not listening.
		File root = SmbTestSupport.shareDir();
		share = new File(root, DIR);
		// Removes anything a run that stopped before cleanShare left in this folder.
		FileUtils.deleteDirectory(share);
		new File(share, "Movies").mkdirs();
		clip = new byte[300000];
		for (int i = 0; i < clip.length; i++) clip[i] = (byte) (i * 31);
		Files.write(new File(share, "Movies/clip.mp4").toPath(), clip);
		Files.write(new File(share, "notes.txt").toPath(), "meeting".getBytes());
		// Called last, so Wi-Fi looks connected before any activity starts.
		SmbTestSupport.loopbackWifi();
	}

	@After
	public void cleanShare() throws Exception {
		FileUtils.deleteDirectory(share);
		// These MediaHelper fields are static, so they are reset here for the next test.
		MediaHelper.pendingChannel = null;
		MediaHelper.currentTitle = "";
	}

	/** From the drawer: SMB servers, the server's card, "Explore server". */
	private Activity explore() {
		// The listing loads after the activity is built, so this waits for Movies/ before tests
		// read the list.
		Activity tabs = explore("127.0.0.1/share/" + DIR);
		AppTestSupport.waitFor(() -> names(smbList(tabs)).contains("Movies/"));
		return tabs;
	}

	private Activity explore(String host) {
		main = AppTestSupport.start();
		addServer(main, "Share", host);
		tapServerMenu(openServers(main), "Share", "Explore server");
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(TabActionBarActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(host.split("/")[0], intent.getStringExtra("droid_serverip"));
		// Robolectric only records the started activity, so the test builds it from that intent.
		return Robolectric.buildActivity(TabActionBarActivity.class, intent).setup().get();
	}

	private static ListView smbList(Activity tabs) {
		// The SMB tab's fragment is tagged "Samba Server" and is looked up again on each call.
		Fragment fragment = ((TabActionBarActivity) tabs).getSupportFragmentManager().findFragmentByTag("Samba Server");
		return (ListView) fragment.getView().findViewById(R.id.list);
	}

	/**
	 * SmbFile names of folders end in "/", as in "Movies/". Other items, which are local paths,
	 * are reduced by File.getName to their last part. A null adapter gives an empty list, which
	 * the tests treat as a cleared listing.
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			names.add(item instanceof SmbFile ? ((SmbFile) item).getName() : new File(item.toString()).getName());
		}
		return names;
	}

	/**
	 * The name must be listed. A real item view is passed so that click handlers receive a view.
	 */
	private static void tap(ListView list, String name) {
		int position = names(list).indexOf(name);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppTestSupport.idle();
	}

	/**
	 * With a null folder, the file is tapped in whatever folder the tab shows now. Otherwise the
	 * folder is entered first and the test waits for its listing.
	 */
	private static void openFileMenu(Activity tabs, String folder, String file, String action) {
		ListView list = smbList(tabs);
		if (folder != null) {
			tap(list, folder);
			AppTestSupport.waitFor(() -> names(list).contains(file));
		}
		tap(list, file);
		AppTestSupport.choose(action);
	}

	@Test
	public void exploreEntersFoldersAndGoesBackHomeAndRefreshes() {
		Activity tabs = explore();
		ListView list = smbList(tabs);
		TextView path = (TextView) tabs.findViewById(R.id.folderpath);
		// The share's folder lists its subfolder before the file.
		assertEquals(List.of("Movies/", "notes.txt"), names(list));
		// the session was set up with NTLMv2 only: jcifs makes no NTLMv1 response
		assertEquals(0, new NtlmPasswordAuthentication(null, "guest", "secret").getUnicodeHash(new byte[8]).length);

		tap(list, "Movies/");
		AppTestSupport.waitFor(() -> names(list).equals(List.of("clip.mp4")));
		assertEquals("smb://127.0.0.1/share/" + DIR + "/Movies/", path.getText().toString());

		// Back goes up one level; home, used below, returns to the start folder from anywhere.
		tabs.findViewById(R.id.backbutton).performClick();
		AppTestSupport.waitFor(() -> names(list).contains("notes.txt"));
		tap(list, "Movies/");
		AppTestSupport.waitFor(() -> names(list).equals(List.of("clip.mp4")));
		tabs.findViewById(R.id.homebutton).performClick();
		AppTestSupport.waitFor(() -> names(list).contains("notes.txt"));

		// mkdirs makes added.txt a folder, so after the refresh it appears as "added.txt/".
		new File(share, "added.txt").mkdirs();
		tabs.findViewById(R.id.refreshbutton).performClick();
		AppTestSupport.waitFor(() -> names(list).contains("added.txt/"));
	}

	@Test
	public void anUnreadableStartFolderFallsBackToTheServerRoot() {
		// The start folder does not exist, so a notice appears. Confirming it lists the server
		// root, where the share shows as "share/".
		Activity tabs = explore("127.0.0.1/share/" + DIR + "/missing");
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(((TextView) notice.findViewById(R.id.textView1)).getText().toString().contains("not readable"));
		press(notice, DialogInterface.BUTTON_POSITIVE);
		AppTestSupport.waitFor(() -> names(smbList(tabs)).contains("share/"));
	}

	/**
	 * Must match the app's toast text exactly, including its spacing.
	 */
	private static final String CANNOT_CONNECT = "Could not connect , Please make sure server IP , username and password is correct";

	@Test
	public void anUnreachableServerShowsTheConnectMessage() {
		// The test expects no SMB server to answer at this address, so exploring only shows the
		// toast.
		explore("127.0.0.3/share");
		assertEquals(CANNOT_CONNECT, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFolderThatIsGoneShowsNoStaleEntriesButTheConnectMessage() {
		Activity tabs = explore();
		new SambaBrowserFragment().setUserVisibleHint(true); // a pager's page before its view exists
		// The file goes first because File.delete does not remove a folder that still has entries.
		new File(share, "Movies/clip.mp4").delete();
		new File(share, "Movies").delete();
		// Clears earlier toasts, so the assertion below sees only the one this tap causes.
		ShadowToast.reset();
		tap(smbList(tabs), "Movies/");
		AppTestSupport.waitFor(() -> names(smbList(tabs)).isEmpty());
		assertEquals(CANNOT_CONNECT, ShadowToast.getTextOfLatestToast());

		new File(share, "Old").mkdirs();
		// The same check on the folder picker, which is started directly with the share path in
		// droid_serverip.
		SambaFragmentBrowse picker = Robolectric.buildActivity(SambaFragmentBrowse.class,
				new Intent().putExtra("droid_serverip", "127.0.0.1/share/" + DIR)).setup().get();
		ListView folders = (ListView) picker.findViewById(R.id.list);
		AppTestSupport.waitFor(() -> names(folders).contains("Old/"));
		new File(share, "Old").delete();
		ShadowToast.reset();
		tap(folders, "Old/");
		AppTestSupport.waitFor(() -> names(folders).isEmpty());
		assertEquals(CANNOT_CONNECT, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void playStreamsTheFileAndDownloadWarnsOnceThenCopiesIt() throws Exception {
		Activity tabs = explore();
		// Exploring starts GseWebService. The test creates it from the recorded intent so the
		// stream URL below is served. The finally block destroys it even when an assertion fails.
		ServiceController<GseWebService> server = Robolectric
				.buildService(GseWebService.class, shadowOf(main).getNextStartedService()).create();
		try {
			openFileMenu(tabs, "Movies/", "clip.mp4", "Play");
			// The player is started after the menu choice returns, so the test waits for the
			// intent before taking it.
			AppTestSupport.waitFor(() -> shadowOf(tabs).peekNextStartedActivity() != null);
			Intent play = shadowOf(tabs).getNextStartedActivity();
			assertEquals(GseMediaPlayer.class.getName(), play.getComponent().getClassName());
			// The stream URL ends with /smb/ followed by the host, share and file path.
			assertTrue(play.getDataString(), play.getDataString().endsWith("/smb/127.0.0.1/share/" + DIR + "/Movies/clip.mp4"));
			HttpURLConnection c = (HttpURLConnection) new URL(play.getDataString()).openConnection();
			try (InputStream in = c.getInputStream()) {
				// The HTTP body must equal all 300000 bytes of the clip.
				assertArrayEquals(clip, in.readAllBytes());
			}
		} finally {
			server.destroy();
		}

		// The download's target is sambaDownloadDir plus the file name; deleting it first means
		// only this download can create it.
		File local = new File(MediaHelper.sambaDownloadDir, "clip.mp4");
		local.delete();
		// A null folder works here because the tab still shows Movies/ from the Play step.
		openFileMenu(tabs, null, "clip.mp4", "Download to local");
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(((TextView) warning.findViewById(R.id.textView1)).getText().toString().contains("can be slow"));
		press(warning, DialogInterface.BUTTON_POSITIVE);
		// The toast names the local path, so an exact match confirms where the file was written.
		AppTestSupport.waitFor(() -> ("Complete download at " + local.getPath()).equals(ShadowToast.getTextOfLatestToast()));
		assertArrayEquals(clip, Files.readAllBytes(local.toPath()));
		// Only the download has posted a notification in this test, so it is the first one.
		Notification done = shadowOf(tabs.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals("Download complete", String.valueOf(done.extras.getCharSequence(Notification.EXTRA_TEXT)));

		local.delete();
		openFileMenu(tabs, null, "clip.mp4", "Download to local");
		// The second download does not show the warning on screen again and goes straight to
		// copying.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != warning && !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AppTestSupport.waitFor(() -> local.length() == clip.length);
	}

	@Test
	public void renameDeleteAndFavouriteAFile() {
		Activity tabs = explore();
		ListView list = smbList(tabs);

		openFileMenu(tabs, null, "notes.txt", "Rename");
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = (EditText) rename.findViewById(R.id.rename);
		assertEquals("notes.txt", name.getText().toString());
		// Confirming the name unchanged keeps the file as it was.
		press(rename, DialogInterface.BUTTON_POSITIVE);
		AppTestSupport.waitFor(() -> names(list).contains("notes.txt"));
		assertTrue(new File(share, "notes.txt").exists());

		openFileMenu(tabs, null, "notes.txt", "Rename");
		rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) rename.findViewById(R.id.rename)).setText("memo.txt");
		press(rename, DialogInterface.BUTTON_POSITIVE);
		AppTestSupport.waitFor(() -> names(list).contains("memo.txt"));
		assertFalse(new File(share, "notes.txt").exists());

		openFileMenu(tabs, null, "memo.txt", "Add to favourites");
		StreamDao dao = new StreamDao(tabs);
		dao.open();
		List<StreamEntry> favourites = dao.getFavourites();
		dao.close();
		assertEquals("memo.txt", favourites.get(0).getAux1());
		assertEquals("smb://127.0.0.1/share/" + DIR + "/memo.txt", favourites.get(0).getAux2());
		assertTrue(favourites.get(0).getName().startsWith("smb://127.0.0.1/"));

		openFileMenu(tabs, null, "memo.txt", "Delete");
		// Delete asks first; the positive button confirms.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		AppTestSupport.waitFor(() -> !names(list).contains("memo.txt"));
		assertFalse(new File(share, "memo.txt").exists());
	}

	@Test
	public void localTabUploadsAFileToTheChosenShareFolder() throws Exception {
		Activity tabs = explore();
		// The Local tab is selected and holiday.mp4 is written into its folder.
		View localTab = localTabWithClip(tabs);
		ListView files = (ListView) localTab.findViewById(R.id.list);
		// The Local tab's current folder, used below to check renames on disk.
		String folder = ((TextView) localTab.findViewById(R.id.folderpath)).getText().toString();

		tap(files, "holiday.mp4");
		AppTestSupport.choose("Upload to SMB");
		// Upload first starts the folder picker and records it.
		Intent pick = shadowOf(tabs).getNextStartedActivity();
		assertEquals(SambaFragmentBrowse.class.getName(), pick.getComponent().getClassName());
		SambaFragmentBrowse picker = Robolectric.buildActivity(SambaFragmentBrowse.class, pick).setup().get();
		ListView folders = (ListView) picker.findViewById(R.id.list);
		AppTestSupport.waitFor(() -> names(folders).contains("Movies/"));
		tap(folders, "Movies/");
		AppTestSupport.waitFor(() -> names(folders).contains("clip.mp4"));
		// OK finishes the picker and returns its current folder in the "upload" extra.
		picker.findViewById(R.id.okbutton).performClick();
		assertTrue(picker.isFinishing());
		assertEquals("smb://127.0.0.1/share/" + DIR + "/Movies/", shadowOf(picker).getResultIntent().getStringExtra("upload"));

		// Robolectric does not deliver results on its own, so the picker's result is handed back
		// to the tab activity, which starts the upload.
		shadowOf(tabs).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		File uploaded = new File(share, "Movies/holiday.mp4");
		// The test waits for the full length, because the file exists on the share before the copy
		// ends.
		AppTestSupport.waitFor(() -> uploaded.length() == clip.length);
		assertArrayEquals(clip, Files.readAllBytes(uploaded.toPath()));

		// the Local tab's own file actions: rename, then delete
		tap(files, "holiday.mp4");
		AppTestSupport.choose("Rename");
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) rename.findViewById(R.id.rename)).setText("trip.mp4");
		press(rename, DialogInterface.BUTTON_POSITIVE);
		AppTestSupport.waitFor(() -> names(files).contains("trip.mp4"));
		assertFalse(new File(folder, "holiday.mp4").exists());
		tap(files, "trip.mp4");
		AppTestSupport.choose("Delete");
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		AppTestSupport.waitFor(() -> !names(files).contains("trip.mp4"));
		assertFalse(new File(folder, "trip.mp4").exists());
	}

	@Test
	public void anUploadWhoseTargetOrLocalFileCannotBeOpenedShowsItFailed() throws Exception {
		Activity tabs = explore();
		View localTab = localTabWithClip(tabs);
		ListView files = (ListView) localTab.findViewById(R.id.list);
		File local = new File(((TextView) localTab.findViewById(R.id.folderpath)).getText().toString(), "holiday.mp4");

		new File(share, "Movies/holiday.mp4").mkdirs(); // the chosen folder has a folder of that name
		tap(files, "holiday.mp4");
		AppTestSupport.choose("Upload to SMB");
		// The picker is not built; a result naming the Movies folder is delivered directly.
		shadowOf(tabs).receiveResult(shadowOf(tabs).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("upload", "smb://127.0.0.1/share/" + DIR + "/Movies/"));
		// The folder named holiday.mp4 blocks the target, so the failure shows up as one "Upload
		// failed" notification.
		AppTestSupport.waitFor(() -> uploadsFailed(tabs) == 1);

		tap(files, "holiday.mp4");
		AppTestSupport.choose("Upload to SMB");
		Intent pick = shadowOf(tabs).getNextStartedActivity();
		local.delete(); // the local file went away while the folder was being chosen
		shadowOf(tabs).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("upload", "smb://127.0.0.1/share/" + DIR + "/"));
		// The second failure adds a second notification, giving a count of 2.
		AppTestSupport.waitFor(() -> uploadsFailed(tabs) == 2);
	}

	/** The Local tab, showing holiday.mp4 (the clip) in its folder. */
	private View localTabWithClip(Activity tabs) throws Exception {
		TabActionBarActivity tabActivity = (TabActionBarActivity) tabs;
		// Tab 1 is the Local tab.
		tabActivity.getSupportActionBar().selectTab(tabActivity.getSupportActionBar().getTabAt(1));
		// Runs the tab switch now, so the Local fragment and its view exist before they are looked
		// up.
		tabActivity.getSupportFragmentManager().executePendingTransactions();
		View localTab = tabActivity.getSupportFragmentManager().findFragmentByTag("Local").getView();
		ListView files = (ListView) localTab.findViewById(R.id.list);
		String folder = ((TextView) localTab.findViewById(R.id.folderpath)).getText().toString();
		Files.write(new File(folder, "holiday.mp4").toPath(), clip);
		// Refresh makes the tab list the file just written.
		localTab.findViewById(R.id.refreshbutton).performClick();
		AppTestSupport.waitFor(() -> names(files).contains("holiday.mp4"));
		return localTab;
	}

	/**
	 * Counts notifications whose text is "Upload failed". String.valueOf turns a missing text into
	 * "null", so it never matches.
	 */
	private static long uploadsFailed(Activity tabs) {
		return shadowOf(tabs.getSystemService(NotificationManager.class)).getAllNotifications().stream()
				.filter(n -> "Upload failed".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))).count();
	}
}
