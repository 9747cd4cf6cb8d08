package com.belneren.filemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belneren.config.StreamDao;
import com.belneren.config.StreamEntry;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The "Local files" screen of the drawer: browsing folders and the file menu's actions. */
@RunWith(RobolectricTestRunner.class)
public class LocalFilesTest {

	private MainActivity activity;
	private File root;
	private File movies;
	private File clip;
	private ServiceController<GseWebService> server;

	@Before
	public void setUp() throws Exception {
		// Mounted before anything lists storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		root = Environment.getExternalStorageDirectory();
		movies = new File(root, "Movies");
		movies.mkdirs();
		clip = write(new File(movies, "clip.mp4"), 3000);
		write(new File(root, "notes.txt"), 10);
		activity = AppTestSupport.start();
		AppTestSupport.wifiOnLoopback();
		// The first service intent the activity queued is used; the controller builds a
		// GseWebService from it and only create runs.
		server = Robolectric.buildService(GseWebService.class, shadowOf(activity).getNextStartedService()).create();
		AppTestSupport.openEntry(activity, "Local files");
		// Root holds Movies and notes.txt.
		AppTestSupport.waitFor(() -> list().getCount() == 2);
	}

	@After
	public void tearDown() {
		server.destroy();
	}

	static File write(File file, int size) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// write(int) keeps the low 8 bits, so the bytes run 0..255 and wrap to 0 at position
			// 256; the stream check rebuilds that with (byte) i.
			for (int i = 0; i < size; i++) out.write(i);
		}
		return file;
	}

	private FileBrowserFragment fragment() {
		return (FileBrowserFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private ListAdapter list() {
		// Adapter items are absolute path strings.
		return fragment().listView.getAdapter();
	}

	private void waitForListing(File dir, int count) {
		// Path and count are both checked, since the old listing can already have the expected
		// count: after back from Movies (1 row) the root needs 2, but a refresh of root with 2
		// would pass on count alone.
		AppTestSupport.waitFor(() -> dir.getAbsolutePath().equals(FileBrowserFragment.currentPath) && list().getCount() == count);
	}

	private void tap(File entry) {
		ListView listView = fragment().listView;
		for (int i = 0; i < list().getCount(); i++) {
			if (list().getItem(i).equals(entry.getAbsolutePath())) {
				listView.performItemClick(list().getView(i, null, listView), i, i);
				AppTestSupport.idle();
				return;
			}
		}
		// Fails when no row has the file's absolute path.
		throw new AssertionError(entry + " not listed");
	}

	/** Taps the file, then the label in its action menu. */
	private void action(File file, String label) {
		tap(file);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// Menu items are label strings; a label not offered fails the test.
		ListView items = (ListView) menu.findViewById(R.id.list);
		for (int i = 0; i < items.getCount(); i++) {
			if (items.getItemAtPosition(i).equals(label)) {
				items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
				AppTestSupport.idle();
				return;
			}
		}
		throw new AssertionError(label + " not offered for " + file);
	}

	private AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void browseFoldersWithBackHomeAndRefresh() throws Exception {
		// Folders come first; each row has its name and a date line.
		assertEquals(movies.getAbsolutePath(), list().getItem(0));
		View row = list().getView(0, null, fragment().listView);
		assertEquals("Movies", ((TextView) row.findViewById(R.id.top_view)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.dateview).getVisibility());
		// The header shows the folder being listed.
		assertEquals(root.getAbsolutePath(), ((TextView) fragment().getView().findViewById(R.id.folderpath)).getText().toString());

		tap(movies);
		waitForListing(movies, 1);
		// Movies holds only clip.mp4.
		assertEquals(clip.getAbsolutePath(), list().getItem(0));

		fragment().getView().findViewById(R.id.backbutton).performClick();
		waitForListing(root, 2);

		tap(movies);
		waitForListing(movies, 1);
		fragment().getView().findViewById(R.id.homebutton).performClick();
		waitForListing(root, 2);

		write(new File(root, "added.mp3"), 5);
		fragment().getView().findViewById(R.id.refreshbutton).performClick();
		waitForListing(root, 3);
	}

	@Test
	public void playPreviewAndCastOpenTheirScreens() throws Exception {
		tap(movies);
		waitForListing(movies, 1);
		action(clip, "Play");
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(GseMediaPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals(clip.getAbsolutePath(), play.getData().getPath());
		assertEquals("video/mp4", play.getType());

		action(clip, "Cast");
		Intent cast = shadowOf(activity).getNextStartedActivity();
		assertEquals(GseCastPlayer.class.getName(), cast.getComponent().getClassName());
		// Cast asks the player to start right away.
		assertTrue(cast.getBooleanExtra("shouldStart", false));
		MediaInfo media = Utils.toMediaInfo(cast.getBundleExtra("media"));
		// The URL carries only the file name, not the Movies folder; the Preview check below shows
		// MimeTypes.currentPath holds the full path.
		assertEquals("http://127.0.0.1:" + MimeTypes.serverPort + "/clip.mp4", media.getContentId());
		assertEquals("video/mp4", media.getContentType());

		// Added after the listing, so a refresh is needed before it can be tapped.
		File picture = write(new File(movies, "poster.jpg"), 50);
		fragment().getView().findViewById(R.id.refreshbutton).performClick();
		waitForListing(movies, 2);
		action(picture, "Preview");
		Intent preview = shadowOf(activity).getNextStartedActivity();
		assertEquals(PictureActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals("http://127.0.0.1:" + MimeTypes.serverPort + "/poster.jpg", preview.getStringExtra("droid_picture"));
		assertEquals(picture.getAbsolutePath(), MimeTypes.currentPath);
		// Building PictureActivity loads the extra's URL into its static webView.
		Robolectric.buildActivity(PictureActivity.class, preview).setup();
		assertEquals(preview.getStringExtra("droid_picture"), shadowOf(PictureActivity.webView).getLastLoadedUrl());
	}

	@Test
	public void streamShowsALinkTheServerAnswersWithTheFile() throws Exception {
		tap(movies);
		waitForListing(movies, 1);
		action(clip, "Stream");
		AlertDialog dialog = latestDialog();
		String url = "http://127.0.0.1:" + MimeTypes.serverPort + "/clip.mp4";
		assertTrue(((TextView) dialog.findViewById(R.id.diatxt)).getText().toString().contains(url));
		// Offline the QR image cannot be fetched, so the launcher icon stands in for it.
		assertEquals(R.drawable.ic_launcher, shadowOf(((ImageView) dialog.findViewById(R.id.image2)).getDrawable()).getCreatedFromResId());

		// A real HTTP request to the service created in setUp.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		assertEquals("video/mp4", c.getContentType());
		try (InputStream in = c.getInputStream()) {
			byte[] expected = new byte[3000];
			// (byte) i matches the wrapping pattern write produced: expected[256] is 0.
			for (int i = 0; i < expected.length; i++) expected[i] = (byte) i;
			assertArrayEquals(expected, in.readAllBytes());
		}
	}

	@Test
	public void favouritesAndM3uPlaylistRowsAreSaved() throws Exception {
		// Favourites key on the absolute path, with the file name as aux1.
		action(new File(root, "notes.txt"), "Add to favourites");
		File list = write(new File(root, "radio.m3u"), 5);
		fragment().getView().findViewById(R.id.refreshbutton).performClick();
		waitForListing(root, 3);
		// The M3U dialog comes prefilled with the file name and path; confirming saves a stream of
		// type "M3U".
		action(list, "Add to M3U Playlist");
		AlertDialog add = latestDialog();
		assertEquals("radio.m3u", ((EditText) add.findViewById(R.id.streamname)).getText().toString());
		assertEquals(list.getAbsolutePath(), ((EditText) add.findViewById(R.id.streamurl)).getText().toString());
		add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();

		StreamDao dao = new StreamDao(activity);
		dao.open();
		List<StreamEntry> favourites = dao.getFavourites();
		List<StreamEntry> streams = dao.getStreams();
		dao.close();
		assertEquals(new File(root, "notes.txt").getAbsolutePath(), favourites.get(0).getName());
		assertEquals("notes.txt", favourites.get(0).getAux1());
		assertEquals(list.getAbsolutePath(), streams.get(0).getName());
		assertEquals("radio.m3u", streams.get(0).getAux1());
		assertEquals("M3U", streams.get(0).getType());
	}

	@Test
	public void renameAndDeleteChangeTheFolder() throws Exception {
		File notes = new File(root, "notes.txt");
		// Confirming the unchanged name keeps the file.
		action(notes, "Rename");
		AlertDialog rename = latestDialog();
		EditText name = (EditText) rename.findViewById(R.id.rename);
		assertEquals("notes.txt", name.getText().toString());
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		assertTrue(notes.exists());

		action(notes, "Rename");
		rename = latestDialog();
		((EditText) rename.findViewById(R.id.rename)).setText("");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		assertTrue(notes.exists());

		action(notes, "Rename");
		rename = latestDialog();
		((EditText) rename.findViewById(R.id.rename)).setText("todo.txt");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		File todo = new File(root, "todo.txt");
		// Waits for the renamed file in second place, after Movies.
		AppTestSupport.waitFor(() -> list().getCount() == 2 && list().getItem(1).equals(todo.getAbsolutePath()));
		assertFalse(notes.exists());

		action(todo, "Delete");
		// Deleting needs the confirm button; the root is left with Movies only.
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForListing(root, 1);
		assertFalse(todo.exists());
	}

	@Test
	public void renameToTheNameOfAnotherFileKeepsBoth() throws Exception {
		File notes = new File(root, "notes.txt");
		File other = write(new File(root, "other.txt"), 20);
		fragment().getView().findViewById(R.id.refreshbutton).performClick();
		waitForListing(root, 3);
		action(notes, "Rename");
		((EditText) latestDialog().findViewById(R.id.rename)).setText("other.txt");
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		// Renaming onto an existing name fails with a toast and both files keep their sizes, 10
		// and 20 bytes.
		assertEquals("Unable to rename file", ShadowToast.getTextOfLatestToast());
		assertEquals(10, notes.length());
		assertEquals(20, other.length());
	}

	@Test
	public void hiddenFilesAndSortOrderFollowTheSettings() throws Exception {
		// Written without a refresh; reopening the entry lists them under the new sort.
		write(new File(root, ".hidden"), 1);
		write(new File(root, "big.mp3"), 500);
		android.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString("browser_sort", "2").commit();
		AppTestSupport.openEntry(activity, "Local files");
		// Three rows: .hidden is left out.
		waitForListing(root, 3);
		// Size order: folders first, then the smaller file.
		assertEquals(movies.getAbsolutePath(), list().getItem(0));
		assertEquals(new File(root, "notes.txt").getAbsolutePath(), list().getItem(1));
		// notes.txt (10 bytes) comes before big.mp3 (500 bytes).
		assertEquals(new File(root, "big.mp3").getAbsolutePath(), list().getItem(2));

		android.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putBoolean("browser_show_hidden", true).commit();
		AppTestSupport.openEntry(activity, "Local files");
		// With hidden files shown, .hidden makes a fourth row.
		waitForListing(root, 4);
	}

	@Test
	public void openWithOtherAppSaysSoWhenNoAppCanOpenIt() {
		action(new File(root, "notes.txt"), "Play/Open with other App");
		// Nothing handles the view intent here, so the screen shows its cannot-open message.
		assertEquals(activity.getString(R.string.cantopenfile), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anApkWithAnAdaptiveIconShowsThatIcon() throws Exception {
		File apk = write(new File(root, "app.apk"), 10);
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.app";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		// The package manager reports this package for the archive path and an adaptive icon for
		// it.
		shadowOf(activity.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), info);
		shadowOf(activity.getPackageManager()).setUnbadgedApplicationIcon(info.packageName,
				new AdaptiveIconDrawable(new ColorDrawable(Color.BLUE), new ColorDrawable(Color.WHITE)));
		fragment().getView().findViewById(R.id.refreshbutton).performClick();
		waitForListing(root, 3);
		// app.apk lists between Movies and notes.txt.
		assertEquals(apk.getAbsolutePath(), list().getItem(1));
		ImageView icon = (ImageView) list().getView(1, null, fragment().listView).findViewById(R.id.row_image);
		// Passes only once the row's image is a BitmapDrawable holding a bitmap, so the adaptive
		// icon is shown as a bitmap.
		AppTestSupport.waitFor(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap() != null);
	}
}
