/*
 * Robolectric tests for the Favourites screen, which shows stored favourite rows as cards behind a
 * total card. Rows are written straight through StreamDao with the category "favourites" before
 * the main activity starts, so the first load sees them. The screen is opened from the drawer, and
 * each test waits for the expected card count. The tests check titles and descriptions for local
 * files, folders, HTTP(S) links and smb entries, then drive the item menu to play, cast, stream,
 * open with another app and remove. The last test plants a database this app cannot open and
 * expects an empty list.
 */
package com.belneren.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.belneren.cardsui.Card;
import com.belneren.config.StreamDao;
import com.belneren.config.StreamEntry;
import com.belneren.mediacenter.AppTestSupport;
import com.belneren.mediacenter.GseCastPlayer;
import com.belneren.mediacenter.GseMediaPlayer;
import com.belneren.mediacenter.MainActivity;
import com.belneren.mediacenter.R;
import com.google.sample.castcompanionlibrary.utils.Utils;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavouriteFragmentTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MainActivity activity;
	private ListView cards;

	/**
	 * name holds the path or URL; for the smb rows, aux2 is the full file URL inside the share
	 * that name points to.
	 */
	private static void save(String name, String aux1, String aux2) {
		StreamDao dao = new StreamDao(RuntimeEnvironment.getApplication());
		dao.open();
		dao.insertStream(new StreamEntry(0, name, "", "", "", "", "", "favourites", aux1, aux2, "", "", ""));
		dao.close();
	}

	private void openFavourites(int cardCount) {
		// Started only after the rows are saved, because the first load reads the store once.
		activity = AppTestSupport.start();
		AppTestSupport.openEntry(activity, "Favourites");
		cards = (ListView) activity.findViewById(R.id.cardsList);
		// cardCount includes the total card, so four saved rows mean five cards.
		AppTestSupport.waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == cardCount);
	}

	private Card card(int position) {
		return (Card) cards.getAdapter().getItem(position);
	}

	private Intent choose(int position, String label) {
		// AppTestSupport.choose picks the label in the menu the card opened, and the next started
		// intent is returned.
		cards.performItemClick(null, position, position);
		AppTestSupport.choose(label);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void listsFilesFoldersDlnaAndSambaFavourites() throws Exception {
		File clip = folder.newFile("clip.mp4");
		save(clip.getAbsolutePath(), "clip.mp4", "");
		save(folder.newFolder("Movies").getAbsolutePath(), "Movies", "");
		save("http://127.0.0.1:8192/video/1.mp4", "Holiday", "");
		save("smb://127.0.0.1/share/", "movie.mp4", "smb://127.0.0.1/share/movie.mp4");
		openFavourites(5);
		// Five cards minus the total card gives four rows, so the title reads "Total 4 videos
		// found".
		assertEquals("Total 4 videos found", card(0).getTitle());
		assertEquals("clip.mp4", card(1).getTitle());
		assertEquals("Movies", card(2).getTitle());
		// Network favourites describe themselves by host followed by the kind of server, DLNA here
		// and SAMBA below.
		assertEquals("127.0.0.1 (DLNA/UPNP)", card(3).getDescription());
		assertEquals("127.0.0.1 (NAS/SAMBA)", card(4).getDescription());
		// a folder's card has its entry too, so its menu opens
		cards.performItemClick(null, 2, 2);
		AppTestSupport.choose("Remove from favourites");
		// Removing a row reloads the list, so the cards drop from five to four.
		AppTestSupport.waitFor(() -> cards.getAdapter().getCount() == 4);
		assertEquals("Total 3 videos found", card(0).getTitle());
	}

	@Test
	public void itemMenuPlaysCastsStreamsAndRemoves() throws Exception {
		File clip = folder.newFile("clip.mp4");
		save(clip.getAbsolutePath(), "clip.mp4", "");
		save("https://127.0.0.1:8192/video/1.mp4", "Holiday", "");
		save("smb://127.0.0.1/share/", "my movie.mp4", "smb://127.0.0.1/share/my movie.mp4");
		openFavourites(4);

		// A local file opens through its file URI.
		assertEquals(fileUri(clip), choose(1, "Play/Open").getData().toString());
		Intent play = choose(3, "Play/Open");
		assertEquals(GseMediaPlayer.class.getName(), play.getComponent().getClassName());
		// An smb file is played through an http URL that ends in /smb/host/share/file, with the
		// space in the file name percent-encoded.
		assertTrue(play.getData().toString(), play.getData().toString().endsWith("/smb/127.0.0.1/share/my%20movie.mp4"));
		assertTrue(play.getData().toString().startsWith("http://"));

		// An https favourite is handed to the player unchanged.
		assertEquals("https://127.0.0.1:8192/video/1.mp4", choose(2, "Play/Open").getData().toString());
		Intent cast = choose(2, "Cast");
		assertEquals(GseCastPlayer.class.getName(), cast.getComponent().getClassName());
		assertEquals("https://127.0.0.1:8192/video/1.mp4", Utils.toMediaInfo(cast.getBundleExtra("media")).getContentId());

		choose(2, "Stream");
		AlertDialog stream = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(((TextView) stream.findViewById(R.id.diatxt)).getText().toString().contains("https://127.0.0.1:8192/video/1.mp4"));

		choose(1, "Play/Open with other App");
		// Robolectric resolves no activity for the file, so the screen shows the cantopenfile
		// toast.
		assertEquals(activity.getString(R.string.cantopenfile), ShadowToast.getTextOfLatestToast());

		choose(2, "Remove from favourites");
		AppTestSupport.waitFor(() -> cards.getAdapter().getCount() == 3);
		// After the removal, three cards remain: the total and two rows.
		assertEquals("Total 2 videos found", card(0).getTitle());
	}

	@Test
	public void aStoreThatCannotBeReadOnTheFirstLoadShowsNoFavourites() {
		// a store left by a newer version of the app: this one cannot open it
		File store = RuntimeEnvironment.getApplication().getDatabasePath("playlist.db");
		store.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(store, null);
		// The version is written into the file at the path the app uses for playlist.db, before
		// the app ever opens it.
		db.setVersion(2);
		db.close();
		FavouriteFragment.favourites = null; // nothing loaded yet in this process
		// Only the total card is shown, reporting zero.
		openFavourites(1);
		assertEquals("Total 0 videos found", card(0).getTitle());
	}

	private static String fileUri(File file) {
		return android.net.Uri.fromFile(file).toString();
	}
}
