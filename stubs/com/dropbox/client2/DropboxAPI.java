// Stand-in for the old Dropbox SDK's com.dropbox.client2.DropboxAPI. The Dropbox server is replaced
// by a folder of this machine, named by the system property "dropbox.folder": Dropbox paths
// ("/", "/Music/a.mp3") are read from that folder. metadata lists it, getFile copies a file out
// and media gives a link (a file: URL) to the file itself.
package com.dropbox.client2;

import android.net.Uri;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DropboxAPI<S extends AndroidAuthSession> {
	private final S session;

	public DropboxAPI(S session) {
		this.session = session;
	}

	public S getSession() {
		return session;
	}

	/** The local folder that holds the account's files. */
	public static File rootFolder() {
		return new File(System.getProperty("dropbox.folder", "dropbox"));
	}

	public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev)
			throws DropboxException {
		File file = fileOf(path);
		Entry entry = new Entry(path, file);
		if (list && file.isDirectory()) {
			String[] names = file.list();
			if (names == null) {
				throw new DropboxException("Cannot read " + path);
			}
			if (names.length > fileLimit) {
				throw new DropboxException("Too many entries in " + path);
			}
			Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
			entry.contents = new ArrayList<Entry>();
			String parent = path.endsWith("/") ? path : path + "/";
			for (String name : names) {
				entry.contents.add(new Entry(parent + name, new File(file, name)));
			}
		}
		return entry;
	}

	public void getFile(String path, String rev, OutputStream os, ProgressListener listener)
			throws DropboxException {
		File file = fileOf(path);
		if (file.isDirectory()) {
			throw new DropboxException(path + " is a folder");
		}
		long total = file.length();
		long done = 0;
		byte[] buffer = new byte[64 * 1024];
		try (InputStream in = new FileInputStream(file)) {
			int count;
			while ((count = in.read(buffer)) != -1) {
				os.write(buffer, 0, count);
				done += count;
				if (listener != null) {
					listener.onProgress(done, total);
				}
			}
			os.flush();
		} catch (IOException e) {
			throw new DropboxException(e);
		}
	}

	public DropboxLink media(String path, boolean ssl) throws DropboxException {
		File file = fileOf(path);
		if (file.isDirectory()) {
			throw new DropboxException(path + " is a folder");
		}
		return new DropboxLink(Uri.fromFile(file.getAbsoluteFile()).toString());
	}

	private File fileOf(String path) throws DropboxException {
		if (!session.isLinked()) {
			throw new DropboxException("Not linked");
		}
		if (path == null || path.contains("..")) {
			throw new DropboxException("Bad path " + path);
		}
		File file = new File(rootFolder(), path);
		if (!file.exists()) {
			throw new DropboxException("Not found: " + path);
		}
		return file;
	}

	public static class DropboxLink {
		public final String url;

		DropboxLink(String url) {
			this.url = url;
		}
	}

	public static class Entry {
		public String path;
		public boolean isDir;
		public String mimeType;
		public String size;
		public String modified;
		public List<Entry> contents;

		Entry(String path, File file) {
			this.path = path;
			isDir = file.isDirectory();
			if (!isDir) {
				mimeType = URLConnection.guessContentTypeFromName(file.getName());
				if (mimeType == null) {
					mimeType = "application/octet-stream";
				}
			}
			size = sizeText(isDir ? 0 : file.length());
			SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			modified = format.format(new Date(file.lastModified()));
		}

		public String fileName() {
			String trimmed = path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
			return trimmed.substring(trimmed.lastIndexOf('/') + 1);
		}

		public String parentPath() {
			String trimmed = path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
			int slash = trimmed.lastIndexOf('/');
			return slash <= 0 ? "/" : trimmed.substring(0, slash);
		}

		private static String sizeText(long bytes) {
			if (bytes < 1024) {
				return bytes + " bytes";
			}
			String[] units = { "KB", "MB", "GB", "TB" };
			double value = bytes;
			int unit = -1;
			while (value >= 1024 && unit < units.length - 1) {
				value /= 1024;
				unit++;
			}
			return String.format(Locale.US, "%.1f%s", value, units[unit]);
		}
	}
}
