/*
 * Exercises the playlist screen and the channel list it opens, end to end under Robolectric. Each
 * test calls openPlaylists to start MainActivity on the Playlists entry. It then acts through the
 * add, card and cards helpers on the fragment's card list. Activities the app starts are only
 * recorded, so the test rebuilds countryactivity from the recorded intent to check the channel
 * cards and their menu. Playlist files go into a per-test TemporaryFolder. Every list checked here
 * has a summary card at position 0, so playlist and channel cards start at position 1.
 */
package com.belneren.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.belneren.cardsui.Card;
import com.belneren.mediacenter.AppTestSupport;
import com.belneren.mediacenter.GseCastPlayer;
import com.belneren.mediacenter.GseMediaPlayer;
import com.belneren.mediacenter.MainActivity;
import com.belneren.mediacenter.R;
import com.belneren.mediacenter.countryactivity;
import com.belneren.network.NetUi;
import com.google.sample.castcompanionlibrary.utils.Utils;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaylistFragmentTest {
	/**
	 * JUnit creates this folder before each test and deletes it afterwards, so files written by
	 * one test never reach another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Both fields are set only by openPlaylists, so every helper below needs it to have run first.
	 */
	private MainActivity activity;
	private PlaylistFragment fragment;

	/**
	 * Looks the list up again on every call, so each read sees the adapter the fragment set most
	 * recently.
	 */
	private ListView cards() {
		return (ListView) fragment.getView().findViewById(R.id.cardsList);
	}

	/**
	 * The card list is filled after the fragment appears, so this waits for an adapter before any
	 * test reads card(0).
	 */
	private void openPlaylists() {
		activity = AppTestSupport.start();
		AppTestSupport.openEntry(activity, "Playlists");
		fragment = (PlaylistFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		AppTestSupport.waitFor(() -> cards().getAdapter() != null);
	}

	/**
	 * Opens the "+" popup, picks the item whose text is the given string resource, fills both
	 * fields of the newest dialog and confirms it. Nothing is checked here, so callers assert the
	 * toast or the card count themselves.
	 */
	private void add(int menuTitle, String name, String url) {
		fragment.getView().findViewById(R.id.frameLayout_add).performClick();
		AppTestSupport.idle();
		NetUi.tapPopupItem(activity.getString(menuTitle));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.streamname)).setText(name);
		((EditText) dialog.findViewById(R.id.streamurl)).setText(url);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
	}

	/**
	 * Position 0 is the summary card, such as "Total 2 playlists found", and entries follow from
	 * position 1.
	 */
	private Card card(int position) {
		return (Card) cards().getAdapter().getItem(position);
	}

	/**
	 * Try-with-resources closes the writer before the path is returned, so the app reads the whole
	 * text. The absolute path is what the tests type in as the list's URL.
	 */
	private String writePlaylist(String name, String text) throws Exception {
		File file = folder.newFile(name);
		try (FileWriter out = new FileWriter(file)) {
			out.write(text);
		}
		return file.getAbsolutePath();
	}

	@Test
	public void addEditDeleteAndRefuseEmptyFields() {
		openPlaylists();
		// With nothing stored, the list still holds a single summary card.
		assertEquals("No playlist found", card(0).getTitle());
		add(R.string.add_single_stream, "News", "http://127.0.0.1/news.m3u8");
		add(R.string.add_m3u_list, "Channels", "/sdcard/list.m3u");
		// A count of 3 is the summary card plus the two playlists just added.
		AppTestSupport.waitFor(() -> cards().getAdapter().getCount() == 3);
		assertEquals("Total 2 playlists found", card(0).getTitle());

		// An empty name with a URL is refused with a toast.
		add(R.string.add_single_stream, "", "http://127.0.0.1/x");
		assertEquals("Please enter both field", ShadowToast.getTextOfLatestToast());

		// The test does not assume an order for the two playlists, so it finds the position that
		// holds News.
		int news = card(1).getTitle().equals("News") ? 1 : 2;
		// A null view with the same position and id is enough to open the card's action menu.
		cards().performItemClick(null, news, news);
		AppTestSupport.choose("Edit");
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("http://127.0.0.1/news.m3u8", ((EditText) edit.findViewById(R.id.streamurl)).getText().toString());
		((EditText) edit.findViewById(R.id.streamname)).setText("World news");
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The renamed entry may sit at either position, so both are accepted.
		AppTestSupport.waitFor(() -> card(1).getTitle().equals("World news") || card(2).getTitle().equals("World news"));

		// Deletes whichever playlist is at position 1; the count drops from 3 to 2, which is the
		// summary card plus one playlist.
		cards().performItemClick(null, 1, 1);
		AppTestSupport.choose("Delete");
		AppTestSupport.waitFor(() -> cards().getAdapter().getCount() == 2);
		assertEquals("Total 1 playlists found", card(0).getTitle());
	}

	@Test
	public void openPlaylistShowsChannelsAndTheirMenu() throws Exception {
		// Two #EXTINF entries: One with an HTTP link and Two with an RTMP link.
		String m3u = writePlaylist("tv.m3u", "#EXTM3U\n#EXTINF:-1,One\nhttp://127.0.0.1/one.m3u8\n#EXTINF:-1,Two\nrtmp://127.0.0.1/live/two\n");
		openPlaylists();
		add(R.string.add_m3u_list, "TV", m3u);
		// 2 is the summary card plus the TV playlist.
		AppTestSupport.waitFor(() -> cards().getAdapter().getCount() == 2);
		cards().performItemClick(null, 1, 1);
		AppTestSupport.choose("Open PlayList");
		// The activity was not launched, only recorded; the test builds it below from this same
		// intent.
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(countryactivity.class.getName(), open.getComponent().getClassName());

		countryactivity channels = Robolectric.buildActivity(countryactivity.class, open).setup().get();
		ListView list = (ListView) channels.findViewById(R.id.cardsList);
		AppTestSupport.waitFor(() -> list.getAdapter() != null);
		// Channel cards follow the summary card in file order, so Two is at position 2.
		assertEquals("Total 2 Channels found", ((Card) list.getAdapter().getItem(0)).getTitle());
		assertEquals("Two", ((Card) list.getAdapter().getItem(2)).getTitle());
		assertEquals("Protocol : RTMP", ((Card) list.getAdapter().getItem(2)).getDescription());

		list.performItemClick(null, 1, 1);
		AppTestSupport.choose("Play");
		Intent play = shadowOf(channels).getNextStartedActivity();
		assertEquals(GseMediaPlayer.class.getName(), play.getComponent().getClassName());
		// Play hands the channel's link to the player as the intent's data.
		assertEquals("http://127.0.0.1/one.m3u8", play.getData().toString());

		list.performItemClick(null, 2, 2);
		AppTestSupport.choose("Cast");
		Intent cast = shadowOf(channels).getNextStartedActivity();
		assertEquals(GseCastPlayer.class.getName(), cast.getComponent().getClassName());
		// Cast puts the media into a bundle extra; Utils.toMediaInfo turns it back, and its
		// content id is the channel's link.
		assertEquals("rtmp://127.0.0.1/live/two", Utils.toMediaInfo(cast.getBundleExtra("media")).getContentId());

		list.performItemClick(null, 2, 2);
		AppTestSupport.choose("Cast (Corsa)");
		// With no service URL saved in Settings, this choice only shows a toast.
		assertEquals("Please set your Corsa Service URL on Settings", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void xspfAndBrokenPlaylistsDoNotCrash() throws Exception {
		// B is listed first but has vlc:id 1, and A has vlc:id 0.
		String xspf = writePlaylist("tv.xspf", "<?xml version=\"1.0\"?><playlist xmlns:vlc=\"http://www.videolan.org/vlc/playlist/ns/0/\"><trackList>"
				+ "<track><location>http://127.0.0.1/b</location><title>B</title><extension><vlc:id>1</vlc:id></extension></track>"
				+ "<track><location>mms://127.0.0.1/a</location><title>A</title><extension><vlc:id>0</vlc:id></extension></track>"
				+ "</trackList></playlist>");
		ListView list = channelsOf(xspf);
		AppTestSupport.waitFor(() -> list.getAdapter() != null);
		assertEquals("Total 2 Channels found", ((Card) list.getAdapter().getItem(0)).getTitle());
		assertEquals("Protocol : MMS", ((Card) list.getAdapter().getItem(1)).getDescription());

		// Tracks without a vlc:id all stay, in their order.
		ListView plain = channelsOf(writePlaylist("plain.xspf", "<?xml version=\"1.0\"?><playlist xmlns=\"http://xspf.org/ns/0/\"><trackList>"
				+ "<track><location>http://127.0.0.1/a</location><title>A</title></track>"
				+ "<track><location>http://127.0.0.1/b</location><title>B</title></track></trackList></playlist>"));
		AppTestSupport.waitFor(() -> plain.getAdapter() != null);
		assertEquals("Total 2 Channels found", ((Card) plain.getAdapter().getItem(0)).getTitle());
		// B keeps its place after A at position 2.
		assertEquals("B", ((Card) plain.getAdapter().getItem(2)).getTitle());

		// A track before the first #EXTINF is named by its link; an empty or missing file leaves the list empty.
		ListView m3u = channelsOf(writePlaylist("bare.m3u", "#EXTM3U\nhttp://127.0.0.1/bare\n#EXTINF:-1,Named\nhttp://127.0.0.1/named\n"));
		AppTestSupport.waitFor(() -> m3u.getAdapter() != null);
		// The bare link comes before any #EXTINF, so it is the first channel card and its title is
		// the link itself.
		assertEquals("http://127.0.0.1/bare", ((Card) m3u.getAdapter().getItem(1)).getTitle());
		ListView empty = channelsOf(writePlaylist("empty.m3u", ""));
		ListView missing = channelsOf(folder.getRoot() + "/missing.m3u");
		// There is no adapter to wait for on the empty and missing files, so the test pauses
		// briefly for the load and then runs the posted main-looper work before asserting that no
		// adapter was set.
		Thread.sleep(300);
		AppTestSupport.idle();
		assertTrue(empty.getAdapter() == null && missing.getAdapter() == null);
	}

	/**
	 * Skips the playlist screen and starts the channel list straight from a link passed in the
	 * droid_m3ulink extra.
	 */
	private ListView channelsOf(String link) {
		Intent intent = new Intent().putExtra("droid_m3ulink", link);
		countryactivity channels = Robolectric.buildActivity(countryactivity.class, intent).setup().get();
		return (ListView) channels.findViewById(R.id.cardsList);
	}
}
