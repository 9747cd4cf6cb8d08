/*
 * Tests the Dropbox screen against a local folder the test builds and names through the
 * "dropbox.folder" system property. openDropbox opens the drawer entry, takes the
 * DropboxTabsActivity intent MainActivity started and builds that activity itself; signIn builds
 * the AuthActivity the screen started, then pauses, resumes and idles the screen. Listings load in
 * the background, so checks wait with waitForNames rather than asserting at once. tearDown takes
 * the screen down and resets the static state (MediaHelper.currentTitle, the property,
 * AuthActivity.result) that would otherwise carry into the next test.
 */
package com.belneren.dropbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belneren.filemanager.PictureActivity;
import com.belneren.mediacenter.AppTestSupport;
import com.belneren.mediacenter.GseCastPlayer;
import com.belneren.mediacenter.GseMediaPlayer;
import com.belneren.mediacenter.MainActivity;
import com.belneren.mediacenter.MediaHelper;
import com.belneren.mediacenter.R;
import com.belneren.network.NetUi;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AuthActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The "Dropbox" drawer entry, on a Dropbox folder the test fills. */
@RunWith(RobolectricTestRunner.class)
public class DropboxTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File root;
	private ActivityController<DropboxTabsActivity> controller;
	private DropboxTabsActivity tabs;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		// The property must be set before the screen opens; it points at this folder.
		root = tmp.newFolder("dropbox");
		System.setProperty("dropbox.folder", root.getAbsolutePath());
		// 3000 bytes, the length the download check later expects; readme.txt stays small.
		write(new File(root, "clip.mp4"), 3000);
		write(new File(root, "readme.txt"), 10);
		new File(root, "Photos").mkdir();
		write(new File(root, "Photos/beach.jpg"), 500);
		// MediaHelper names its folders once per test run, while each test gets a new storage
		// folder (which the screen fills with Downloads/Gsemedia/Dropboxdownload)
		new File(MediaHelper.dropboxDownloadDir).mkdirs();
	}

	/** Leaves the screen as a user does, so the next test starts afresh. */
	@After
	public void tearDown() {
		// Null when a test failed before openDropbox built the screen.
		if (controller != null) controller.pause().stop().destroy();
		MediaHelper.currentTitle = "";
		System.clearProperty("dropbox.folder");
		AuthActivity.result = null;
	}

	/**
	 * Writes size zero bytes.
	 */
	private static void write(File file, int size) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[size]);
		}
	}

	/** Opens the drawer entry; the unlinked fragment asks for a sign-in at once. */
	private void openDropbox() {
		MainActivity main = AppTestSupport.start();
		AppTestSupport.openEntry(main, "Dropbox");
		// The entry starts a separate activity; Robolectric only records that intent, so the test
		// builds the activity from it.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(DropboxTabsActivity.class.getName(), next.getComponent().getClassName());
		controller = Robolectric.buildActivity(DropboxTabsActivity.class, next).setup().visible();
		tabs = controller.get();
		list = (ListView) tabs.findViewById(R.id.list);
	}

	/** Completes the sign-in the app started, then comes back to the Dropbox screen. */
	private void signIn() {
		// Fails unless the next recorded start is the sign-in, so an earlier sign-in intent must
		// be consumed first.
		Intent auth = shadowOf(tabs).getNextStartedActivity();
		assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
		// Only create runs on the sign-in activity.
		Robolectric.buildActivity(AuthActivity.class, auth).create();
		controller.pause().resume();
		AppTestSupport.idle();
	}

	private void openLinked() {
		openDropbox();
		signIn();
		waitForNames("clip.mp4", "Photos", "readme.txt");
	}

	private void waitForNames(String... names) {
		final List<String> wanted = Arrays.asList(names);
		// Polls until the list matches; the comparison is element by element, so order counts.
		AppTestSupport.waitFor(() -> wanted.equals(names()));
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		// Items are DropboxAPI.Entry objects; only their file names are compared.
		for (int i = 0; i < list.getCount(); i++) names.add(((DropboxAPI.Entry) list.getItemAtPosition(i)).fileName());
		return names;
	}

	private void tapEntry(String name) {
		// An absent name gives index -1.
		NetUi.tap(list, names().indexOf(name));
	}

	private Button authButton() {
		return (Button) tabs.findViewById(R.id.auth_button);
	}

	@Test
	public void linkListsRootAndUnlinkStaysUnlinked() {
		openDropbox();
		assertEquals("Link with Dropbox", authButton().getText().toString());
		// Drops the sign-in the unlinked screen started on opening, so signIn reads the one the
		// button click starts.
		shadowOf(tabs).getNextStartedActivity();
		authButton().performClick();
		signIn();
		waitForNames("clip.mp4", "Photos", "readme.txt");
		assertEquals("Unlink from Dropbox", authButton().getText().toString());

		// Unlinking flips the label at once, and the resume below must not link again.
		authButton().performClick();
		assertEquals("Link with Dropbox", authButton().getText().toString());
		controller.pause().resume();
		AppTestSupport.idle();
		assertEquals("Link with Dropbox", authButton().getText().toString());
		// Unlinking leaves the "gsedropboxprefs" preferences empty.
		assertTrue(tabs.getSharedPreferences("gsedropboxprefs", Context.MODE_PRIVATE).getAll().isEmpty());
	}

	@Test
	public void browseFolderBackHomeRefresh() throws Exception {
		openLinked();
		tapEntry("Photos");
		waitForNames("beach.jpg");
		// A pause and resume keeps the open folder instead of going back to the root.
		controller.pause().resume();
		AppTestSupport.idle();
		assertEquals(Arrays.asList("beach.jpg"), names());

		tabs.findViewById(R.id.backbutton).performClick();
		waitForNames("clip.mp4", "Photos", "readme.txt");
		tapEntry("Photos");
		waitForNames("beach.jpg");
		tabs.findViewById(R.id.homebutton).performClick();
		waitForNames("clip.mp4", "Photos", "readme.txt");

		// Written on disk only; it appears after refresh, listed first.
		write(new File(root, "added.txt"), 1);
		tabs.findViewById(R.id.refreshbutton).performClick();
		waitForNames("added.txt", "clip.mp4", "Photos", "readme.txt");
	}

	@Test
	public void backWithNoFolderToOpenStaysPut() throws Exception {
		// The static path outlives tests, so it is cleared to start with no folder listed.
		DropboxBrowserFragment.currentPath = null; // a fresh process: no folder listed yet
		openDropbox();
		// Back with nothing listed yet, before sign-in.
		tabs.findViewById(R.id.backbutton).performClick();
		signIn();
		waitForNames("clip.mp4", "Photos", "readme.txt");
		tapEntry("Photos");
		waitForNames("beach.jpg");
		// Both deletions must succeed, so the parent folder is gone from disk.
		assertTrue(new File(root, "Photos/beach.jpg").delete() && new File(root, "Photos").delete());
		tabs.findViewById(R.id.backbutton).performClick();
		AppTestSupport.idle();
		// After the failed back the stale listing stays as it was.
		assertEquals(Arrays.asList("beach.jpg"), names());
	}

	@Test
	public void downloadOfAFileGoneMeanwhileIsReportedFailed() {
		openLinked();
		// Deleted after listing, so the row and its menu are still offered.
		assertTrue(new File(root, "clip.mp4").delete());
		tapEntry("clip.mp4");
		NetUi.tap(NetUi.dialogList(), "Download to local");
		// Confirms the download dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(() -> NetUi.notified("clip.mp4", "Download failed"));
	}

	@Test
	public void fileMenuActions() {
		openLinked();
		// A file: URI of the absolute path; Play, Cast and the other actions are checked against
		// it.
		String clipUrl = Uri.fromFile(new File(root, "clip.mp4").getAbsoluteFile()).toString();
		tapEntry("clip.mp4");
		// The full menu for a video, in order; no Preview for this type.
		assertEquals(Arrays.asList("Play", "Cast", "Download to local", "Stream", "Play/Open with other App"),
				NetUi.labels(NetUi.dialogList()));
		NetUi.tap(NetUi.dialogList(), "Play");
		Intent play = shadowOf(tabs).getNextStartedActivity();
		assertEquals(GseMediaPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals(clipUrl, play.getData().toString());
		assertEquals("video/mp4", play.getType());

		tapEntry("clip.mp4");
		NetUi.tap(NetUi.dialogList(), "Cast");
		Intent cast = shadowOf(tabs).getNextStartedActivity();
		assertEquals(GseCastPlayer.class.getName(), cast.getComponent().getClassName());
		// Only checks that the cast bundle's text mentions the URL.
		assertTrue(cast.getBundleExtra("media").toString().contains(clipUrl));

		// the QR image fetch fails here (no internet; the tests' HTTP proxy is a closed loopback port)
		tapEntry("clip.mp4");
		NetUi.tap(NetUi.dialogList(), "Stream");
		// The dialog still opens after the error toast, with the launcher icon as its image.
		assertEquals("Error generating QR code", ShadowToast.getTextOfLatestToast());
		AlertDialog stream = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(((TextView) stream.findViewById(R.id.diatxt)).getText().toString().contains(clipUrl));
		assertEquals(R.drawable.ic_launcher, shadowOf(((ImageView) stream.findViewById(R.id.image2)).getDrawable()).getCreatedFromResId());

		tapEntry("clip.mp4");
		NetUi.tap(NetUi.dialogList(), "Play/Open with other App");
		Intent view = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(clipUrl, view.getData().toString());

		tapEntry("clip.mp4");
		NetUi.tap(NetUi.dialogList(), "Download to local");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(() -> NetUi.notified("clip.mp4", "Download complete"));
		// The full 3000 bytes land in MediaHelper's download folder.
		assertEquals(3000, new File(MediaHelper.dropboxDownloadDir, "clip.mp4").length());

		tapEntry("Photos");
		waitForNames("beach.jpg");
		tapEntry("beach.jpg");
		// An image's menu offers Preview.
		NetUi.tap(NetUi.dialogList(), "Preview");
		Intent preview = shadowOf(tabs).getNextStartedActivity();
		assertEquals(PictureActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(Uri.fromFile(new File(root, "Photos/beach.jpg").getAbsoluteFile()).toString(),
				preview.getStringExtra("droid_picture"));
	}
}
