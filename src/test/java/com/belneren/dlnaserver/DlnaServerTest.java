/*
 * Robolectric tests of the DLNA media server, run with a fake media store that holds three
 * identical 3000-byte songs. switchOn() turns the server on through the UI toggle and runs the
 * pending services. The tests then browse the ContentDirectory service directly and fetch item
 * URLs over real HTTP. They cover device registration and removal, the folder tree, paging, album
 * placement, duration formatting, cursor closing, whole and partial downloads, ETags and names
 * that need escaping.
 */
package com.belneren.dlnaserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.ToggleButton;

import com.belneren.dlnaserver.server.DlnaHttpServer;
import com.belneren.mediacenter.AppTestSupport;
import com.belneren.mediacenter.MainActivity;
import com.belneren.mediacenter.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.LocalService;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.support.contentdirectory.AbstractContentDirectoryService;
import org.teleal.cling.support.contentdirectory.DIDLParser;
import org.teleal.cling.support.model.BrowseFlag;
import org.teleal.cling.support.model.BrowseResult;
import org.teleal.cling.support.model.DIDLContent;
import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Item;
import org.teleal.cling.support.model.item.MusicTrack;

@RunWith(RobolectricTestRunner.class)
public class DlnaServerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Byte i holds the value i wrapped to a byte, so any offset can be checked against its value.
	 */
	private byte[] song;

	@Before
	public void setUp() throws Exception {
		DlnaTestSupport.setUp();
		song = new byte[3000];
		// The cast wraps: index 256 holds 0 and index 100 holds 100.
		for (int i = 0; i < song.length; i++) song[i] = (byte) i;
		for (int n = 1; n <= 3; n++) {
			File f = folder.newFile("song" + n + ".mp3");
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(song);
			}
			// 215000 ms is the duration that later reads "0:03:35.000".
			DlnaTestSupport.addMedia("external/audio", MediaStore.MediaColumns.DATA, f.getAbsolutePath(),
					MediaStore.Audio.AudioColumns.TITLE, "Song " + n, MediaStore.Audio.AudioColumns.ALBUM, "Album",
					MediaStore.Audio.AudioColumns.ARTIST, "Artist", MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg",
					MediaStore.MediaColumns.SIZE, (long) song.length, MediaStore.Audio.AudioColumns.DURATION, 215000L);
		}
	}

	@After
	public void tearDown() {
		DlnaTestSupport.tearDown();
	}

	/**
	 * The order matters: the click starts the service, runService brings up the server and
	 * registers the device, and idle runs what the main looper has queued.
	 */
	private MainActivity switchOn() {
		MainActivity activity = AppTestSupport.start();
		AppTestSupport.openEntry(activity, "DLNA server");
		((ToggleButton) activity.findViewById(R.id.togglebutton1)).performClick();
		DlnaTestSupport.runServices();
		AppTestSupport.idle();
		return activity;
	}

	/**
	 * Returns the first device of type MediaServer, or null once it has been removed.
	 */
	private static Device mediaServer() {
		for (Device d : DlnaTestSupport.upnp().getRegistry().getDevices()) {
			if (d.getType().getType().equals("MediaServer")) return d;
		}
		return null;
	}

	/**
	 * Calls the service implementation directly with no network, then parses the returned DIDL
	 * XML. first is the start index and max is the count, where 0 means all.
	 */
	private static DIDLContent browse(String id, long first, long max) throws Exception {
		LocalService<?> cd = (LocalService<?>) mediaServer().findService(new UDAServiceType("ContentDirectory"));
		BrowseResult r = ((AbstractContentDirectoryService) cd.getManager().getImplementation())
				.browse(id, BrowseFlag.DIRECT_CHILDREN, "*", first, max, null);
		return new DIDLParser().parse(r.getResult());
	}

	private static List<String> titles(DIDLContent didl) {
		List<String> t = new ArrayList<String>();
		for (DIDLObject o : didl.getContainers()) t.add(o.getTitle());
		for (DIDLObject o : didl.getItems()) t.add(o.getTitle());
		return t;
	}

	/**
	 * Fails with the titles that were found, so a wrong tree shows what it held.
	 */
	private static Container child(DIDLContent didl, String title) {
		for (Container c : didl.getContainers()) if (c.getTitle().equals(title)) return c;
		throw new AssertionError("no " + title + " in " + titles(didl));
	}

	@Test
	public void toggleStartsServerAndRegistersDeviceAndOffRemovesIt() {
		MainActivity activity = switchOn();
		Device device = mediaServer();
		assertNotNull(device);
		assertEquals("GSE MEDIA CENTER DLNA SERVER", device.getDetails().getFriendlyName());
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The server's notification uses id 1.
		assertEquals("Nimbus UPNP Server Active", shadowOf(nm).getNotification(1).tickerText.toString());

		// Reopening the screen shows the toggle as the service is.
		AppTestSupport.openEntry(activity, "DLNA server");
		// The toggle is read again after reopening, because the screen builds a new one.
		ToggleButton toggle = (ToggleButton) activity.findViewById(R.id.togglebutton1);
		assertTrue(toggle.isChecked());

		// Switching off must unregister the device and cancel notification 1.
		toggle.performClick();
		DlnaTestSupport.runServices();
		assertNull(mediaServer());
		assertNull(shadowOf(nm).getNotification(1));
	}

	@Test
	public void browseGivesRootFoldersItemsWithHttpUrlsAndPages() throws Exception {
		switchOn();
		DIDLContent root = browse("0", 0, 999);
		// The root lists its folders in this order.
		assertEquals(List.of("Photos", "Audio", "Video"), titles(root));
		DIDLContent audio = browse(child(root, "Audio").getId(), 0, 999);
		// A count of 0 returns every item, here all three songs.
		DIDLContent all = browse(child(audio, "ALL").getId(), 0, 0);
		assertEquals(List.of("Song 1", "Song 2", "Song 3"), titles(all));
		MusicTrack track = (MusicTrack) all.getItems().get(0);
		assertEquals("Artist", track.getArtists()[0].getName());
		assertTrue(track.getFirstResource().getValue().matches("http://127\\.0\\.0\\.1:" + DlnaHttpServer.port + "/.+"));
		assertEquals("audio/mpeg", track.getFirstResource().getProtocolInfo().getContentFormat());

		// From index 1, five are asked for but only two remain; a count of 1 gives just one.
		assertEquals(List.of("Song 2", "Song 3"), titles(browse(child(audio, "ALL").getId(), 1, 5)));
		assertEquals(List.of("Song 2"), titles(browse(child(audio, "ALL").getId(), 1, 1)));
		// Paging applies to the root's folders too: from index 1 with count 0 gives the last two.
		assertEquals(List.of("Audio", "Video"), titles(browse("0", 1, 0)));
	}

	@Test
	public void albumsSitInTheirFolderDurationsAreTimesCursorsClose() throws Exception {
		DlnaTestSupport.addMedia("external/video", MediaStore.MediaColumns.DATA, "/clip.mp4", MediaStore.Video.VideoColumns.TITLE, "Clip",
				MediaStore.Video.VideoColumns.DURATION, 3723004L, MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
		DlnaTestSupport.addMedia("external/images", MediaStore.MediaColumns.DATA, "/beach.jpg", MediaStore.Images.ImageColumns.TITLE, "Beach",
				MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, "Holidays", MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
		switchOn();
		DIDLContent root = browse("0", 0, 999);
		for (String[] kind : new String[][] {{"Audio", "Audio Album", "Album"}, {"Photos", "Photo Album", "Holidays"}, {"Video", "Video Album", "Clip"}}) {
			Container folder = child(browse(child(root, kind[0]).getId(), 0, 999), kind[1]);
			assertEquals(folder.getId(), child(browse(folder.getId(), 0, 999), kind[2]).getParentID());
		}
		DIDLContent audio = browse(child(root, "Audio").getId(), 0, 999);
		// 215000 ms is 3 min 35 s.
		assertEquals("0:03:35.000", browse(child(audio, "ALL").getId(), 0, 999).getItems().get(0).getFirstResource().getDuration());
		DIDLContent video = browse(child(root, "Video").getId(), 0, 999);
		// 3723004 ms is 1 h, 2 min, 3 s and 4 ms.
		assertEquals("1:02:03.004", browse(child(video, "ALL").getId(), 0, 999).getItems().get(0).getFirstResource().getDuration());
		// Every cursor opened during the browsing must be closed by now.
		for (Cursor c : DlnaTestSupport.cursors) assertTrue(c.isClosed());

		// A song deleted from the media store before the library hears of it is still listed.
		DlnaTestSupport.rows.get("external/audio").remove(0);
		assertEquals(3, browse(child(audio, "ALL").getId(), 0, 999).getItems().size());
	}

	@Test
	public void httpServesItemBytesAndRanges() throws Exception {
		switchOn();
		DIDLContent audio = browse(child(browse("0", 0, 999), "Audio").getId(), 0, 999);
		Item item = browse(child(audio, "ALL").getId(), 0, 999).getItems().get(0);
		String url = item.getFirstResource().getValue();

		// The first plain request gives 200, the type and an ETag used just below.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		assertEquals("audio/mpeg", c.getContentType());
		String etag = c.getHeaderField("ETag");
		assertNotNull(etag);
		assertArrayEquals(song, read(c.getInputStream()));

		c = (HttpURLConnection) new URL(url).openConnection();
		// Sending back the same ETag must give 304 Not Modified.
		c.setRequestProperty("If-None-Match", etag);
		assertEquals(304, c.getResponseCode());

		c = (HttpURLConnection) new URL(url).openConnection();
		// The range is inclusive, so 100 bytes come back, the first holding 100.
		c.setRequestProperty("Range", "bytes=100-199");
		assertEquals(206, c.getResponseCode());
		assertEquals("bytes 100-199/3000", c.getHeaderField("Content-Range"));
		byte[] part = read(c.getInputStream());
		assertEquals(100, part.length);
		assertEquals((byte) 100, part[0]);
	}

	@Test
	public void httpServesAFileWithAHashInItsName() throws Exception {
		// A raw "#" in a URL would start a fragment, so the URL has to carry it escaped for the
		// server to find the file.
		File f = folder.newFile("Track #4.mp3");
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(song);
		}
		DlnaTestSupport.addMedia("external/audio", MediaStore.MediaColumns.DATA, f.getAbsolutePath(),
				MediaStore.Audio.AudioColumns.TITLE, "Song 4", MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
		switchOn();
		DIDLContent audio = browse(child(browse("0", 0, 999), "Audio").getId(), 0, 999);
		// The fourth item, after the three songs from setUp.
		Item item = browse(child(audio, "ALL").getId(), 0, 999).getItems().get(3);
		assertArrayEquals(song, read(new URL(item.getFirstResource().getValue()).openStream()));
	}

	/**
	 * Reads to the end of the stream, then closes it.
	 */
	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0) out.write(b, 0, n);
		in.close();
		return out.toByteArray();
	}
}
