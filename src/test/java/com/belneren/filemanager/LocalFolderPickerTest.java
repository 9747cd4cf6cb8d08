/*
 * Robolectric tests that drive two folder pickers through their list views. The first test reaches
 * the local picker the way a user does. It browses into a folder, back up and in again, confirms,
 * and hands the result back to the tab. It then hands back a path that does not exist and expects
 * a toast. The second test checks that the subtitle picker leaves its previous adapter's rows
 * untouched while it swaps in the next folder's listing. Both tests treat a new adapter object as
 * the sign that a listing has arrived, and both find a folder's row with the position helper.
 */
package com.belneren.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.belneren.dropbox.DropboxTabsActivity;
import com.belneren.mediacenter.AppTestSupport;
import com.belneren.mediacenter.MainActivity;
import com.belneren.network.NetUi;
import com.belneren.mediacenter.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The local folder picker, opened from the Add menu of the "Local" tab of the server screens. */
@RunWith(RobolectricTestRunner.class)
public class LocalFolderPickerTest {

	@Test
	public void pickedFolderGoesBackToTheLocalTab() {
		// External storage must report mounted so the storage directory can be listed; the
		// "Uploads" folder is created there before any screen opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File root = Environment.getExternalStorageDirectory();
		File target = new File(root, "Uploads");
		target.mkdirs();
		// reached as a user does: drawer "Dropbox" -> the "Local" tab -> its Add menu
		MainActivity main = AppTestSupport.start();
		AppTestSupport.openEntry(main, "Dropbox");
		// Opening the drawer entry only records an intent, so the test builds DropboxTabsActivity
		// from that intent and makes it visible, which lets its menu be clicked.
		ActivityController<DropboxTabsActivity> controller = Robolectric.buildActivity(DropboxTabsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().visible();
		DropboxTabsActivity host = controller.get();
		NetUi.showTab(host, "Local");

		shadowOf(host).clickMenuItem(R.id.menu_add);
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		// The Add menu of the Local tab must start fileexplorersambalocal for a result, and the
		// same intent is reused below to deliver results back.
		assertEquals(fileexplorersambalocal.class.getName(), started.intent.getComponent().getClassName());

		fileexplorersambalocal picker = Robolectric.buildActivity(fileexplorersambalocal.class, started.intent).setup().get();
		// Listings arrive asynchronously, so the test polls until the target folder shows up as a
		// row instead of reading the list right after setup.
		AppTestSupport.waitFor(() -> position(picker.listView, target) >= 0);
		ListView list = picker.listView;
		// each step waits for its listing to arrive (a new adapter) before the next one
		android.widget.ListAdapter shown = list.getAdapter();
		// The view is null, so this only works while the picker's click handler uses the position
		// and not the row view.
		list.performItemClick(null, position(list, target), 0);
		AppTestSupport.waitFor(() -> list.getAdapter() != shown);
		// currentPath is static on the picker class, so the assertion reads the class field rather
		// than the instance.
		assertEquals(target.getAbsolutePath(), fileexplorersambalocal.currentPath);
		android.widget.ListAdapter inTarget = list.getAdapter();
		// The back button moves up one level, here from Uploads to the storage root, and that
		// produces a fresh adapter.
		picker.findViewById(R.id.backbutton).performClick();
		AppTestSupport.waitFor(() -> list.getAdapter() != inTarget);
		assertEquals(root.getAbsolutePath(), fileexplorersambalocal.currentPath);
		android.widget.ListAdapter inRoot = list.getAdapter();
		list.performItemClick(null, position(list, target), 0);
		AppTestSupport.waitFor(() -> list.getAdapter() != inRoot);
		assertEquals(target.getAbsolutePath(), fileexplorersambalocal.currentPath);
		picker.findViewById(R.id.okbutton).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		// The chosen folder comes back under the "upload" extra, and the failing case below uses
		// the same key.
		assertEquals(target.getAbsolutePath(), result.getStringExtra("upload"));
		shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, result);
		// A readable folder produces no toast at all.
		assertNull(ShadowToast.getLatestToast());

		// A chosen path that is not a readable folder is reported.
		shadowOf(host).clickMenuItem(R.id.menu_add);
		started = shadowOf(host).getNextStartedActivityForResult();
		// A result is delivered straight to the host without opening the picker, carrying a path
		// that was never created.
		shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK,
				new Intent().putExtra("upload", new File(root, "missing").getAbsolutePath()));
		assertEquals("This Directory is Read-Only", ShadowToast.getTextOfLatestToast());
		// The tab's folder is static; closing the screen clears it for the next one.
		controller.destroy();
	}

	@Test
	public void subtitlePickerLeavesTheShownRowsAsTheyAreWhileTheNextFolderLoads() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File root = Environment.getExternalStorageDirectory();
		File subs = new File(root, "Subs");
		subs.mkdirs();
		new File(root, "Movies").mkdirs();
		fileexplorersubtitle picker = Robolectric.buildActivity(fileexplorersubtitle.class, new Intent()).setup().get();
		AppTestSupport.waitFor(() -> position(picker.listView, subs) >= 0);
		android.widget.ListAdapter shown = picker.listView.getAdapter();
		picker.listView.performItemClick(null, position(picker.listView, subs), 0);
		AppTestSupport.waitFor(() -> picker.listView.getAdapter() != shown);
		// The old adapter still holds every entry of the root, Subs and Movies among them, while
		// the new adapter for the empty Subs folder has zero rows.
		assertEquals(root.list().length, shown.getCount());
		assertEquals(0, picker.listView.getAdapter().getCount());
	}

	/**
	 * Returns the first row whose item equals the folder's absolute path, or -1 when there is no
	 * adapter yet or no row matches; the adapter is re-read on every step because waitFor calls
	 * this while listings are being replaced.
	 */
	private static int position(ListView list, File folder) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (folder.getAbsolutePath().equals(list.getAdapter().getItem(i))) return i;
		}
		return -1;
	}
}
