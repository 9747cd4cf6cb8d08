/*
 * Drives the app's FTP server screens under Robolectric against an FtpTestServer that setUp starts
 * for each test, in a temporary home holding a 1500-byte notes.txt and music/song.mp3. Servers are
 * saved either through the add dialog or straight through StreamDao with saveServer.
 * openServerList then opens the drawer entry and waits on the CardListView adapter, because the
 * list is loaded on AsyncTask's serial executor. explore() follows a server card to
 * FtpTabsActivity, building that activity from the intent MainActivity recorded, and the later
 * tests drive it with NetUi helpers. tearDown ends the tabs activity's lifecycle, stops the server
 * and clears MediaHelper's static fields, so no state carries into the next test.
 */
package com.belneren.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.ActionBarActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belneren.cardsui.Card;
import com.belneren.cardsui.CardListView;
import com.belneren.config.StreamDao;
import com.belneren.config.StreamEntry;
import com.belneren.mediacenter.AppTestSupport;
import com.belneren.mediacenter.GseMediaPlayer;
import com.belneren.mediacenter.MainActivity;
import com.belneren.mediacenter.MediaHelper;
import com.belneren.mediacenter.R;
import com.belneren.samba.GseWebService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.net.ftp.FTPFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The "FTP servers" drawer entry against an FTP server embedded on loopback. */
@RunWith(RobolectricTestRunner.class)
public class FtpServersTest {
	/**
	 * JUnit deletes this folder after each test, so every test gets a server home of its own.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A new server is started in setUp for every test; some tests stop it early to see how the app
	 * reacts to a server that has gone away.
	 */
	private FtpTestServer ftp;
	/**
	 * The bytes of music/song.mp3, kept so the play test can compare them with what the local web
	 * server returns.
	 */
	private byte[] song;
	/**
	 * Set by openServerList; explore and the add-dialog helpers read it afterwards.
	 */
	private MainActivity main;
	/**
	 * Stays null unless explore ran; tearDown checks it before ending the tabs activity.
	 */
	private ActivityController<FtpTabsActivity> tabsController;
	private ActionBarActivity tabs;

	@Before
	public void setUp() throws Exception {
		File home = tmp.newFolder("ftphome");
		// 1500 bytes, which the adapter shows as "1 KB" and the download tests check as the local
		// file length.
		write(new File(home, "notes.txt"), new byte[1500]);
		new File(home, "music").mkdir();
		song = new byte[70000];
		// Fills the song with a varying pattern rather than zeros, so a zero-filled or short body
		// fails the comparison.
		for (int i = 0; i < song.length; i++) song[i] = (byte) (i * 31);
		write(new File(home, "music/song.mp3"), song);
		// The server binds a free port; saveServer and the add-dialog test read it from ftp.port.
		ftp = new FtpTestServer(home);
	}

	/** Leaves the screens as a user does, so the next test starts afresh. */
	@After
	public void tearDown() {
		// Runs the rest of the tabs activity's lifecycle, as leaving the screen would; tests that
		// never explored skip this.
		if (tabsController != null) tabsController.pause().stop().destroy();
		ftp.stop();
		// These statics outlive a test, so they are reset to keep one test's channel or title out
		// of the next.
		MediaHelper.selectedChannel = null;
		MediaHelper.lastChannel = null;
		MediaHelper.currentTitle = "";
	}

	private static void write(File file, byte[] data) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
	}

	private void saveServer(String name) {
		// Stores an "ftpservers" row for the running server directly, skipping the add dialog and
		// its checks.
		StreamDao dao = new StreamDao(RuntimeEnvironment.getApplication());
		dao.open();
		dao.insertStream(new StreamEntry(0, "127.0.0.1", "", "", // the guest/guest default
				Integer.toString(ftp.port), "/", "", "ftpservers", name, "", "", "", ""));
		dao.close();
	}

	private static List<StreamEntry> servers() {
		// Reads the rows through a fresh DAO, so assertions see what the database holds and not
		// what the screen shows.
		StreamDao dao = new StreamDao(RuntimeEnvironment.getApplication());
		dao.open();
		List<StreamEntry> servers = dao.getFtpServers();
		dao.close();
		return servers;
	}

	/** Opens the drawer entry and waits for its cards (header included). */
	private CardListView openServerList(int cards) {
		// Starts MainActivity again and keeps it in main for the other helpers.
		main = AppTestSupport.start();
		AppTestSupport.openEntry(main, "FTP servers");
		CardListView list = (CardListView) main.findViewById(R.id.cardsList);
		// The count includes the header card, so an empty list is 1 and one saved server is 2.
		waitForCards(list, cards);
		boolean[] loaded = { false }; // onResume loads the list again: wait for that load too
		// The serial executor runs tasks in order, so this marker runs only after the reload
		// queued before it has finished. The one-element array lets the lambda set a flag that the
		// test can read.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> loaded[0] = true);
		AppTestSupport.waitFor(() -> loaded[0]);
		return list;
	}

	private static void waitForCards(final CardListView list, final int cards) {
		// The adapter stays null until the first load completes, so it is checked before the
		// count.
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == cards);
	}

	private static AlertDialog openAddDialog(MainActivity main) {
		// Idles after the click so the popup window exists before tapPopupItem searches for it;
		// the dialog returned is the one the menu item opened.
		main.findViewById(R.id.frameLayout_add).performClick();
		AppTestSupport.idle();
		NetUi.tapPopupItem("Add FTP server");
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void type(AlertDialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	private static void press(AlertDialog dialog, int which) {
		// Idling after the click lets the dialog's handler run, together with any toast or list
		// reload it posts, before the caller asserts.
		dialog.getButton(which).performClick();
		AppTestSupport.idle();
	}

	/** Explores the saved server: FtpTabsActivity with the server's start folder listed. */
	private ListView explore() {
		saveServer("Local");
		CardListView cards = openServerList(2);
		// Position 1 is the saved server, because position 0 is the header card.
		NetUi.tap(cards, 1);
		NetUi.tap(NetUi.dialogList(), "Explore FTP server");
		// Robolectric only records the start, so the test builds FtpTabsActivity itself from that
		// intent, which carries the chosen server.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(FtpTabsActivity.class.getName(), next.getComponent().getClassName());
		// setup() runs the activity through create, start and resume, and visible() attaches its
		// window so the list lays out rows that can be tapped.
		tabsController = Robolectric.buildActivity(FtpTabsActivity.class, next).setup().visible();
		tabs = tabsController.get();
		ListView files = (ListView) tabs.findViewById(R.id.list);
		waitForNames(files, "music", "notes.txt");
		return files;
	}

	/** Waits for the listing of exactly these names (in the server's order). */
	private static void waitForNames(final ListView files, String... names) {
		final List<String> wanted = Arrays.asList(names);
		AppTestSupport.waitFor(() -> {
			// Sorts the shown names before comparing, so listing order does not matter and callers
			// must pass names in sorted order.
			List<String> shown = names(files);
			Collections.sort(shown);
			return wanted.equals(shown);
		});
	}

	private static List<String> names(ListView files) {
		String[] names = new String[files.getCount()];
		// Every adapter item is an commons-net FTPFile; a fresh list is returned on each call.
		for (int i = 0; i < names.length; i++) names[i] = ((FTPFile) files.getItemAtPosition(i)).getName();
		return new ArrayList<String>(Arrays.asList(names));
	}

	private static void tapFile(ListView files, String name) {
		// Finds the row by name, so the tests do not depend on the order the server lists files
		// in.
		NetUi.tap(files, names(files).indexOf(name));
	}

	private static FTPFile file(ListView files, String name) {
		return (FTPFile) files.getItemAtPosition(names(files).indexOf(name));
	}

	@Test
	public void addEditAndDeleteServer() {
		// One card means only the header is shown and no server is saved yet.
		CardListView cards = openServerList(1);
		AlertDialog add = openAddDialog(main);
		type(add, R.id.servername, "Local");
		type(add, R.id.serverip, "127.0.0.1");
		type(add, R.id.username, FtpTestServer.USER);
		type(add, R.id.password, FtpTestServer.PASSWORD);
		type(add, R.id.initport, Integer.toString(ftp.port));
		press(add, AlertDialog.BUTTON_POSITIVE);
		waitForCards(cards, 2);
		Card card = (Card) cards.getAdapter().getItem(1);
		assertEquals("Local", card.getTitle());
		assertEquals("127.0.0.1", card.getDescription());
		// No folder was typed, yet the saved row holds "/" as its start folder.
		assertEquals("/", servers().get(0).getLocalDir());

		NetUi.tap(cards, 1);
		NetUi.tap(NetUi.dialogList(), "Edit");
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		// The edit dialog comes prefilled with the saved port.
		assertEquals(Integer.toString(ftp.port), ((TextView) edit.findViewById(R.id.initport)).getText().toString());
		type(edit, R.id.servername, "Home FTP");
		press(edit, AlertDialog.BUTTON_POSITIVE);
		AppTestSupport.waitFor(() -> "Home FTP".equals(((Card) cards.getAdapter().getItem(1)).getTitle()));
		// A rename leaves the stored port unchanged.
		assertEquals(Integer.toString(ftp.port), servers().get(0).getPort());

		NetUi.tap(cards, 1);
		NetUi.tap(NetUi.dialogList(), "Delete");
		waitForCards(cards, 1);
		assertTrue(servers().isEmpty());
	}

	@Test
	public void duplicateNameOrMissingHostIsRefused() {
		saveServer("Local");
		CardListView cards = openServerList(2);
		AlertDialog add = openAddDialog(main);
		type(add, R.id.servername, "Local");
		type(add, R.id.serverip, "127.0.0.2");
		press(add, AlertDialog.BUTTON_POSITIVE);
		// Toasts are matched on their exact text.
		assertEquals("Servername already exist", ShadowToast.getTextOfLatestToast());

		add = openAddDialog(main);
		type(add, R.id.servername, "Other");
		// Only a name is typed and the host stays empty, so the dialog refuses to save.
		press(add, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Please enter server name and/or IP(Host)", ShadowToast.getTextOfLatestToast());
		// Lets any pending reload run, so the checks below see that neither refused entry was
		// saved or shown.
		AppTestSupport.idle();
		assertEquals(1, servers().size());
		assertEquals(2, cards.getAdapter().getCount());
	}

	@Test
	public void exploreListsFoldersWithBackAndHome() {
		ListView files = explore();
		FtpFileAdapter adapter = (FtpFileAdapter) files.getAdapter();
		// Calls getView directly to read the size line of notes.txt: 1500 bytes is shown as "1
		// KB".
		TextView size = (TextView) adapter.getView(names(files).indexOf("notes.txt"), null, files)
				.findViewById(R.id.bottom_view);
		assertEquals("1 KB", size.getText().toString());

		tapFile(files, "music");
		waitForNames(files, "song.mp3");
		// The back button returns to the parent folder; the home button, tried below, returns to
		// the start folder.
		files.getRootView().findViewById(R.id.backbutton).performClick();
		waitForNames(files, "music", "notes.txt");

		tapFile(files, "music");
		waitForNames(files, "song.mp3");
		files.getRootView().findViewById(R.id.homebutton).performClick();
		waitForNames(files, "music", "notes.txt");
	}

	@Test
	public void downloadToLocalLandsInFtpFolder() throws Exception {
		ListView files = explore();
		// Kept before tapping because the test looks up the download notification by this object's
		// hashCode.
		FTPFile notes = file(files, "notes.txt");
		tapFile(files, "notes.txt");
		// A file's dialog offers only this one action.
		assertEquals(Arrays.asList("Download to local"), NetUi.labels(NetUi.dialogList()));
		NetUi.tap(NetUi.dialogList(), "Download to local");
		// Confirms the dialog that follows the download choice.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		File local = new File(MediaHelper.ftpDownloadDir, "notes.txt");
		AppTestSupport.waitFor(() -> "Download complete".equals(NetUi.notificationText(notes.hashCode())));
		assertEquals(1500, local.length());
	}

	private static void download(ListView files, String name) {
		tapFile(files, name);
		NetUi.tap(NetUi.dialogList(), "Download to local");
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void downloadOntoAFullStorageIsReportedFailed() throws Exception {
		ListView files = explore();
		FTPFile notes = file(files, "notes.txt");
		File local = new File(MediaHelper.ftpDownloadDir, "notes.txt");
		local.delete();
		// Depends on a host that has /dev/full and allows symbolic links. The old file is deleted
		// first because createSymbolicLink fails when the target path already exists.
		Files.createSymbolicLink(local.toPath(), Paths.get("/dev/full")); // every write fails: storage full
		download(files, "notes.txt");
		AppTestSupport.waitFor(() -> "Download failed".equals(NetUi.notificationText(notes.hashCode())));
		// Removes the link so a later download of notes.txt does not write through it.
		local.delete();
	}

	@Test
	public void downloadFromAServerGoneOfflineIsReportedFailed() throws Exception {
		ListView files = explore();
		FTPFile notes = file(files, "notes.txt");
		File local = new File(MediaHelper.ftpDownloadDir, "notes.txt");
		local.delete();
		// The listing is already on screen, so only the download itself meets the stopped server.
		ftp.stop();
		download(files, "notes.txt");
		AppTestSupport.waitFor(() -> "Download failed".equals(NetUi.notificationText(notes.hashCode())));
		// A failed download must leave no partial file behind.
		assertFalse(local.exists());
	}

	/** A card tapped while the list reloads after a delete opens the server that card shows. */
	@Test
	public void cardTappedWhileTheListReloadsOpensItsServer() throws Exception {
		saveServer("Alpha");
		saveServer("Beta");
		saveServer("Gamma");
		CardListView cards = openServerList(4);
		// Cards are header 0, Alpha 1, Beta 2, Gamma 3, so this opens Beta's menu.
		NetUi.tap(cards, 2);
		ListView menu = NetUi.dialogList();
		menu.performItemClick(menu.getChildAt(1), 1, 1); // "Delete" Beta, then the list reloads
		boolean[] loaded = { false }; // the reload has read the servers, its cards are not on screen yet
		AsyncTask.SERIAL_EXECUTOR.execute(() -> loaded[0] = true);
		// Waits up to 500 × 20 ms = 10 s and goes on even if the marker never ran.
		for (int i = 0; i < 500 && !loaded[0]; i++) Thread.sleep(20);
		// No idle has run since the delete, so the four old cards are still on screen and position
		// 3 is Gamma's card, although the reloaded data holds only header, Alpha and Gamma.
		cards.performItemClick(cards.getChildAt(3), 3, 3); // Gamma
		NetUi.tap(NetUi.dialogList(), "Edit");
		// The edit dialog must show the server of the card that was tapped.
		assertEquals("Gamma", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.servername)).getText().toString());
	}

	@Test
	public void localTabBrowsesLocalFiles() throws Exception {
		explore();
		NetUi.browseLocalTab(tabs);
	}

	@Test
	public void playHandsThePlayerALocalServerUrlOfTheFile() throws Exception {
		AppTestSupport.wifiOnLoopback();
		ListView files = explore();
		// GseWebService is not run by Robolectric, so the service is created from the start
		// MainActivity recorded; the finally destroys it even when an assertion fails.
		ServiceController<GseWebService> web = Robolectric.buildService(GseWebService.class,
				shadowOf(main).getNextStartedService()).create();
		try {
			tapFile(files, "music");
			waitForNames(files, "song.mp3");
			tapFile(files, "song.mp3");
			NetUi.tap(NetUi.dialogList(), "Play");
			// Play starts the player asynchronously; peek leaves the recorded start in place for
			// the get below.
			AppTestSupport.waitFor(() -> shadowOf(tabs).peekNextStartedActivity() != null);
			Intent play = shadowOf(tabs).getNextStartedActivity();
			assertEquals(GseMediaPlayer.class.getName(), play.getComponent().getClassName());
			// The player's URI is fetched over real HTTP, and its body must be the whole song from
			// the FTP server.
			HttpURLConnection get = (HttpURLConnection) new URL(play.getData().toString()).openConnection();
			// A 10 s read timeout makes a stalled stream fail the test instead of hanging it.
			get.setReadTimeout(10000);
			assertTrue(play.getData().toString().startsWith("http://127.0.0.1:"));
			try (InputStream in = get.getInputStream()) {
				assertArrayEquals(song, in.readAllBytes());
			}
		} finally {
			web.destroy();
		}
	}
}
