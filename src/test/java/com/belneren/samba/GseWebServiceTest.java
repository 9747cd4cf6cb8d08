package com.belneren.samba;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belneren.mediacenter.AppTestSupport;
import com.belneren.mediacenter.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The streaming server MainActivity starts: byte ranges and unknown paths. */
@RunWith(RobolectricTestRunner.class)
public class GseWebServiceTest {

	private ServiceController<GseWebService> service;
	private byte[] content;

	@Before
	public void startServer() {
		MainActivity activity = AppTestSupport.start();
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(GseWebService.class.getName(), started.getComponent().getClassName());
		// Only create() is called; the server must be listening once it returns.
		service = Robolectric.buildService(GseWebService.class, started).create();
		content = new byte[5000];
		for (int i = 0; i < content.length; i++) content[i] = (byte) (i * 7);
	}

	@After
	public void stopServer() {
		service.destroy();
		MimeTypes.currentPath = null;
	}

	static HttpURLConnection get(String path, String range) throws Exception {
		// Reads MimeTypes.serverPort when called, so it only works after the service has been
		// created.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + MimeTypes.serverPort + path).openConnection();
		c.setConnectTimeout(5000);
		c.setReadTimeout(10000);
		// With no range, the request is a plain GET for the whole file.
		if (range != null) c.setRequestProperty("Range", range);
		return c;
	}

	static byte[] body(HttpURLConnection c) throws Exception {
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void rangeRequestGetsThatPartAndOtherPathsAreNotFound() throws Exception {
		File file = new File(System.getProperty("java.io.tmpdir"), "range clip.mp4");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(content);
		}
		MimeTypes.currentPath = file.getAbsolutePath();

		// %20 encodes the space in the file name. Both ends of the range are included: 1099 − 100
		// + 1 = 1000 bytes, which matches Content-Length; copyOfRange's end of 1100 is exclusive.
		HttpURLConnection c = get("/range%20clip.mp4", "bytes=100-1099");
		assertEquals(206, c.getResponseCode());
		assertEquals("1000", c.getHeaderField("Content-Length"));
		assertEquals("bytes 100-1099/5000", c.getHeaderField("Content-Range"));
		assertArrayEquals(Arrays.copyOfRange(content, 100, 1100), body(c));

		// An open range runs to the last byte: 4990–4999, which is 10 bytes.
		c = get("/range%20clip.mp4", "bytes=4990-");
		assertEquals(206, c.getResponseCode());
		assertArrayEquals(Arrays.copyOfRange(content, 4990, 5000), body(c));

		// A start past the 5000-byte length cannot be served, so the reply is 416.
		assertEquals(416, get("/range%20clip.mp4", "bytes=6000-").getResponseCode());
		// A name other than the current file's gets 404.
		assertEquals(404, get("/other.mp4", null).getResponseCode());
	}
}
