/*
 * Drives the DLNA client screen against the app's own DLNA server running in the same process.
 * setUp seeds one song and one photo in the fake media store, opens the server entry, clicks its
 * toggle, lets runServices create what that started, then opens the client entry. Tests read row
 * titles by rendering each adapter view, tap rows, pick entries from the per-item action dialog,
 * and check the intents or saved favourites that result. tearDown unhooks the client fragment's
 * adapter from the UPnP registry before destroying the services.
 */
package com.belneren.dnla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belneren.config.StreamDao;
import com.belneren.config.StreamEntry;
import com.belneren.dlnaserver.DlnaTestSupport;
import com.belneren.filemanager.PictureActivity;
import com.belneren.mediacenter.AppTestSupport;
import com.belneren.mediacenter.GseCastPlayer;
import com.belneren.mediacenter.GseMediaPlayer;
import com.belneren.mediacenter.MainActivity;
import com.belneren.mediacenter.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DlnaClientTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		DlnaTestSupport.setUp();
		// Both files get three bytes; the rows below point at their absolute paths.
		File song = folder.newFile("song.mp3");
		File photo = folder.newFile("beach.jpg");
		for (File f : new File[] {song, photo}) {
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(new byte[] {1, 2, 3});
			}
		}
		// Each row is the first of its table, so the song and the photo both get _id 100.
		DlnaTestSupport.addMedia("external/audio", MediaStore.MediaColumns.DATA, song.getAbsolutePath(),
				MediaStore.Audio.AudioColumns.TITLE, "Song", MediaStore.Audio.AudioColumns.ARTIST, "Artist",
				MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
		DlnaTestSupport.addMedia("external/images", MediaStore.MediaColumns.DATA, photo.getAbsolutePath(),
				MediaStore.Images.ImageColumns.TITLE, "Beach", MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, "Holidays",
				MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
		activity = AppTestSupport.start();
		AppTestSupport.openEntry(activity, "DLNA server");
		((ToggleButton) activity.findViewById(R.id.togglebutton1)).performClick();
		DlnaTestSupport.runServices();
		// Opened only after the server runs, so the device list below finds it.
		AppTestSupport.openEntry(activity, "DLNA client");
	}

	@After
	public void tearDown() {
		// The registry lives as long as the JVM: drop this screen's listener (as its onDestroy would).
		DeviceBrowserFragment f = (DeviceBrowserFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		DlnaTestSupport.upnp().getRegistry().removeListener(f.adapter);
		DlnaTestSupport.tearDown();
	}

	private ListView list() {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	private List<String> rows() {
		// Each row is built from the adapter directly, without a layout pass, and only its title
		// text is read; order is adapter order.
		ListView list = list();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
		}
		return titles;
	}

	private void tap(String title) {
		int i = rows().indexOf(title);
		// On a miss the message lists the current titles.
		assertTrue(title + " not in " + rows(), i >= 0);
		ListView list = list();
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
		AppTestSupport.idle();
	}

	private void back() {
		activity.findViewById(R.id.dlna_back).performClick();
		AppTestSupport.idle();
	}

	/**
	 * The dialog list is assumed to follow ITEM_ACTIONS, since the clicked position is the label's
	 * index there. Returns the next started activity, or null when the action starts none.
	 */
	private Intent action(String itemTitle, String action) {
		tap(itemTitle);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView actions = (ListView) shadowOf(dialog).getView();
		int i = java.util.Arrays.asList(DeviceBrowserFragment.ITEM_ACTIONS).indexOf(action);
		actions.performItemClick(actions.getAdapter().getView(i, null, actions), i, i);
		AppTestSupport.idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void deviceListShowsOwnServerOnceByName() {
		assertEquals(List.of("GSE MEDIA CENTER DLNA SERVER"), rows());
		// Wi-Fi lost: a device still in the registry stays listed.
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppTestSupport.idle();
		assertEquals(List.of("GSE MEDIA CENTER DLNA SERVER"), rows());
		// Wi-Fi back: the registry's devices are offered again, and a listed one is not added twice.
		shadowOf((ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_WIFI, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
						android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						android.net.NetworkInfo.State.CONNECTED));
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppTestSupport.idle();
		assertEquals(List.of("GSE MEDIA CENTER DLNA SERVER"), rows());
	}

	@Test
	public void browseFoldersAndBackUpToDeviceList() {
		tap("GSE MEDIA CENTER DLNA SERVER");
		// The server's root folders.
		assertEquals(List.of("Photos", "Audio", "Video"), rows());
		tap("Audio");
		assertEquals(List.of("Audio Album", "ALL"), rows());
		tap("ALL");
		assertEquals(List.of("Song"), rows());
		// Each back goes up one level, ending at the device list.
		back();
		assertEquals(List.of("Audio Album", "ALL"), rows());
		back();
		assertEquals(List.of("Photos", "Audio", "Video"), rows());
		back();
		assertEquals(List.of("GSE MEDIA CENTER DLNA SERVER"), rows());
	}

	@Test
	public void itemActions() {
		tap("GSE MEDIA CENTER DLNA SERVER");
		tap("Audio");
		tap("ALL");
		// Play hands the player the item's MIME type and an HTTP URL on the loopback address.
		Intent play = action("Song", "Play");
		assertEquals(GseMediaPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals("audio/mpeg", play.getType());
		assertTrue(play.getData().toString().startsWith("http://127.0.0.1:"));

		// Stream starts no activity; its dialog text carries the same URL Play used.
		assertEquals(null, action("Song", "Stream"));
		AlertDialog stream = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(((TextView) stream.findViewById(R.id.diatxt)).getText().toString().contains(play.getData().toString()));

		Intent cast = action("Song", "Cast");
		assertEquals(GseCastPlayer.class.getName(), cast.getComponent().getClassName());
		assertTrue(cast.getBundleExtra("media") != null);

		// The favourite is stored with the stream URL as name and the item title as aux1.
		action("Song", "Add to favourites");
		StreamDao dao = new StreamDao(activity);
		dao.open();
		List<StreamEntry> favourites = dao.getFavourites();
		dao.close();
		assertEquals(1, favourites.size());
		assertEquals(play.getData().toString(), favourites.get(0).getName());
		assertEquals("Song", favourites.get(0).getAux1());

		// From the song list, two backs reach the server's root folders.
		back();
		back();
		tap("Photos");
		tap("ALL");
		Intent view = action("Beach", "Play");
		// For an image, Play sends a plain ACTION_VIEW with the image's MIME type.
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/jpeg", view.getType());
		Intent preview = action("Beach", "Preview");
		assertEquals(PictureActivity.class.getName(), preview.getComponent().getClassName());
		// Preview passes the same URL Play used for viewing.
		assertEquals(view.getData().toString(), preview.getStringExtra("droid_picture"));
	}
}
