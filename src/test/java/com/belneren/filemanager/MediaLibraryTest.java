package com.belneren.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.belneren.cardsui.Card;
import com.belneren.cardsui.CardListView;
import com.belneren.config.StreamDao;
import com.belneren.dlnaserver.DlnaTestSupport;
import com.belneren.mediacenter.AppTestSupport;
import com.belneren.mediacenter.GseCastPlayer;
import com.belneren.mediacenter.GseMediaPlayer;
import com.belneren.mediacenter.MainActivity;
import com.belneren.mediacenter.R;
import com.belneren.samba.GseWebService;
import com.belneren.samba.MimeTypes;
import com.google.android.gms.cast.MediaInfo;
import com.google.sample.castcompanionlibrary.utils.Utils;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The "Music", "Photos" and "Videos" screens of the drawer: media store cards and their menus. */
@RunWith(RobolectricTestRunner.class)
public class MediaLibraryTest {

	private MainActivity activity;
	/**
	 * Built from the service intent the main activity started; the stream and cast URL assertions
	 * depend on it through MimeTypes.serverPort.
	 */
	private ServiceController<GseWebService> server;
	private File dir;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DlnaTestSupport.setUp(); // a media store the test fills, Wi-Fi on 127.0.0.1
		Robolectric.setupContentProvider(Store.class, "media");
		// A latch already at zero lets every query return at once, and tests that need a slow
		// store replace it with a latch of one.
		Store.gate = new CountDownLatch(0);
		// Both flags are static and outlive a test, so each test starts with queries that answer
		// normally.
		Store.none = false;
		dir = new File(Environment.getExternalStorageDirectory(), "Media");
		dir.mkdirs();
		activity = AppTestSupport.start();
		server = Robolectric.buildService(GseWebService.class, shadowOf(activity).getNextStartedService()).create();
	}

	@After
	public void tearDown() {
		// Opens the gate in case a test left a query waiting, so no provider thread stays blocked
		// after the test ends.
		Store.gate.countDown();
		server.destroy();
	}

	/** That media store, which may answer late (after the gate opens) or with no cursor. */
	public static final class Store extends DlnaTestSupport.MediaProvider {
		/**
		 * Volatile because query runs on a thread other than the test thread; a latch of one would
		 * otherwise block the test itself while it polls with waitFor.
		 */
		static volatile CountDownLatch gate;
		static volatile boolean none;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Returning no cursor makes each screen show a total of zero, as the cursor test
			// checks.
			if (none) return null;
			// The cursor is made before the wait, so the refresh tests can see the cursor count
			// rise while the query is still held at the gate.
			Cursor cursor = super.query(uri, projection, selection, args, sort);
			try {
				gate.await();
			} catch (InterruptedException e) {
			}
			return cursor;
		}
	}

	private File media(Uri store, String name) throws Exception {
		File file = LocalFilesTest.write(new File(dir, name), 100);
		DlnaTestSupport.addMedia(store.getPathSegments().get(0) + "/" + store.getPathSegments().get(1),
				MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		return file;
	}

	private CardListView open(String entry, int cards) {
		AppTestSupport.openEntry(activity, entry);
		CardListView list = (CardListView) activity.findViewById(R.id.cardsList);
		// The expected count includes the total card, so two files mean three cards.
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == cards);
		return list;
	}

	/** Taps the card of the file, then the label in its menu. */
	private void action(CardListView list, File file, String label) {
		int card = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Matches card titles against the file name and keeps the last match; if no card
			// matches, card stays -1.
			if (file.getName().equals(((Card) list.getAdapter().getItem(i)).getTitle())) card = i;
		}
		list.performItemClick(null, card, card);
		AppTestSupport.idle();
		// The card menu is the latest AlertDialog, and its R.id.list holds the labels as items.
		ListView items = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list);
		for (int i = 0; i < items.getCount(); i++) {
			if (items.getItemAtPosition(i).equals(label)) {
				items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
				AppTestSupport.idle();
				return;
			}
		}
		// A label that is not offered fails the test instead of being skipped.
		throw new AssertionError(label + " not offered");
	}

	private AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private int favourites() {
		// Each count uses a fresh DAO, opened and closed within the call.
		StreamDao dao = new StreamDao(activity);
		dao.open();
		int n = dao.getFavourites().size();
		dao.close();
		return n;
	}

	private void castsOverTheServer(CardListView list, File file, String mime) {
		action(list, file, "Cast");
		Intent cast = shadowOf(activity).getNextStartedActivity();
		assertEquals(GseCastPlayer.class.getName(), cast.getComponent().getClassName());
		MediaInfo media = Utils.toMediaInfo(cast.getBundleExtra("media"));
		assertEquals("http://127.0.0.1:" + MimeTypes.serverPort + "/" + file.getName(), media.getContentId());
		assertEquals(mime, media.getContentType());
		assertEquals(file.getAbsolutePath(), MimeTypes.currentPath);
	}

	private void streamsOverTheServer(CardListView list, File file) {
		action(list, file, "Stream");
		String text = ((TextView) latestDialog().findViewById(R.id.diatxt)).getText().toString();
		// The stream dialog's text must contain that same server URL.
		assertTrue(text, text.contains("http://127.0.0.1:" + MimeTypes.serverPort + "/" + file.getName()));
	}

	private void deletesAndReloads(CardListView list, File file, int cardsLeft) {
		action(list, file, "Delete");
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the delete reloads the list, which drops from three cards to two.
		AppTestSupport.waitFor(() -> list.getAdapter().getCount() == cardsLeft);
		assertFalse(file.exists());
	}

	@Test
	public void musicCardsAndTheirMenu() throws Exception {
		Uri store = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		File song = media(store, "song.mp3");
		File other = media(store, "other.ogg");
		CardListView list = open("Music", 3);
		// The first card is the total, counting two songs.
		assertEquals("Total 2 musics found", ((Card) list.getAdapter().getItem(0)).getTitle());

		action(list, song, "Play");
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(GseMediaPlayer.class.getName(), play.getComponent().getClassName());
		// Play passes the local file path as the intent data, while Preview and Cast use server
		// URLs.
		assertEquals(song.getAbsolutePath(), play.getData().getPath());
		castsOverTheServer(list, song, "audio/mpeg");
		streamsOverTheServer(list, song);

		action(list, song, "Location/info");
		assertTrue(((TextView) latestDialog().findViewById(R.id.textView1)).getText().toString().contains(song.getAbsolutePath()));

		action(list, song, "Add to favourites");
		assertEquals(1, favourites());

		deletesAndReloads(list, other, 2);
	}

	@Test
	public void photoCardsAndTheirMenu() throws Exception {
		Uri store = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		File photo = media(store, "beach.jpg");
		File other = media(store, "hill.png");
		CardListView list = open("Photos", 3);
		assertEquals("Total 2 pictures found", ((Card) list.getAdapter().getItem(0)).getTitle());

		action(list, photo, "Preview");
		Intent preview = shadowOf(activity).getNextStartedActivity();
		assertEquals(PictureActivity.class.getName(), preview.getComponent().getClassName());
		// The picture preview gets the server URL of the file name, not the local path.
		assertEquals("http://127.0.0.1:" + MimeTypes.serverPort + "/beach.jpg", preview.getStringExtra("droid_picture"));
		castsOverTheServer(list, photo, "image/jpeg");
		streamsOverTheServer(list, photo);

		action(list, photo, "Add to favourites");
		assertEquals(1, favourites());

		deletesAndReloads(list, other, 2);
	}

	@Test
	public void videoCardsListOnlyVideosAndTheirMenu() throws Exception {
		Uri store = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		File clip = media(store, "clip.mp4");
		File other = media(store, "trailer.mkv");
		// readme.txt is registered in the video store, yet the total stays at two, so the Videos
		// screen leaves out non-video entries.
		media(store, "readme.txt");
		CardListView list = open("Videos", 3);
		assertEquals("Total 2 videos found", ((Card) list.getAdapter().getItem(0)).getTitle());

		action(list, clip, "Play");
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(GseMediaPlayer.class.getName(), play.getComponent().getClassName());
		// The player receives the MIME type derived from the .mp4 extension.
		assertEquals("video/mp4", play.getType());
		castsOverTheServer(list, clip, "video/mp4");
		streamsOverTheServer(list, clip);

		action(list, clip, "Add to favourites");
		assertEquals(1, favourites());

		deletesAndReloads(list, other, 2);
	}

	@Test
	public void eachListClosesItsCursorAndAFailedQueryListsNothing() throws Exception {
		media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "song.mp3");
		media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "beach.jpg");
		media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4");
		String[] entries = {"Music", "Photos", "Videos"}, nothing = {"musics", "pictures", "videos"};
		// Each screen opens once with two cards, the total and one file, and every one of the
		// three cursors must be closed afterwards.
		for (String entry : entries) open(entry, 2);
		assertEquals(3, DlnaTestSupport.cursors.size());
		for (Cursor cursor : DlnaTestSupport.cursors) assertTrue(cursor.isClosed());

		Store.none = true; // e.g. the media provider is gone
		for (int i = 0; i < entries.length; i++) {
			// For example, Music with no cursor shows only "Total 0 musics found".
			assertEquals("Total 0 " + nothing[i] + " found", ((Card) open(entries[i], 1).getAdapter().getItem(0)).getTitle());
		}
	}

	@Test
	public void aCardTappedDuringARefreshOpensItsMenu() throws Exception {
		File song = media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "song.mp3");
		CardListView list = open("Music", 2);
		// A closed gate holds the refresh query after its cursor is made, so the refresh is still
		// running when the card is tapped.
		Store.gate = new CountDownLatch(1);
		shadowOf(activity).clickMenuItem(R.id.menu_update);
		// Two cursors means the first load plus the refresh that is now waiting.
		AppTestSupport.waitFor(() -> DlnaTestSupport.cursors.size() == 2);
		// While the refresh waits, the old cards remain and their menu still starts the player.
		action(list, song, "Play");
		assertEquals(song.getAbsolutePath(), shadowOf(activity).getNextStartedActivity().getData().getPath());

		Object shown = list.getAdapter();
		Store.gate.countDown();
		// Opening the gate lets the refresh finish and replace the adapter.
		AppTestSupport.waitFor(() -> list.getAdapter() != shown);
	}

	@Test
	public void leavingWhileALoadRunsDoesNotCrash() throws Exception {
		media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "beach.jpg");
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Uncaught exceptions from any thread are collected instead, so a crash from the abandoned
		// Photos load fails the assertion below.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			Store.gate = new CountDownLatch(1);
			AppTestSupport.openEntry(activity, "Photos");
			AppTestSupport.waitFor(() -> DlnaTestSupport.cursors.size() == 1);
			// Switches screens while the Photos query is still held at the gate.
			AppTestSupport.openEntry(activity, "Videos");
			Store.gate.countDown();
			CardListView list = (CardListView) activity.findViewById(R.id.cardsList);
			AppTestSupport.waitFor(() -> list.getAdapter() != null);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		// Comparing the string form makes a failure print every collected crash.
		assertEquals("[]", crashes.toString());
	}
}
