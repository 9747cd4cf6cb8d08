/*
 * Answers GET and HEAD for the one file published in its static fields. serve() decodes the path
 * and picks the source from its prefix: SMB through jcifs with credentials from smbAuth(), FTP
 * through a fresh commons-net connection in ftpResponse(), or else the local file in currentPath.
 * Every source ends in fileResponse(), which reads a Range header and either starts at the
 * requested offset with 206 or sends the whole stream with 200. Callers must set the statics
 * before a client asks. The server keeps no state of its own between requests, and a failure to
 * read becomes a 404.
 */
package com.belneren.samba;

import android.content.Context;
import android.text.TextUtils;

import com.belneren.config.StreamEntry;
import com.belneren.filemanager.FileTypes;
import com.belneren.mediacenter.MediaHelper;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;

/**
 * The app's streaming server, run by GseWebService. It serves the file the callers published last:
 * "/<name>" is the local file currentPath, "/smb/<host/share/path>" a file of an SMB share (with the
 * credentials of currentItem, the SMB server being browsed or streamEntry) and "/ftp/<path>" a file
 * of the FTP server published in host, port, user and password. Byte ranges are honoured.
 */
public class MimeTypes extends HttpServer {

	/** Port of this server (GseWebService reserves it). */
	public static int serverPort;
	/** The file to serve: a local path, or an smb:// path. */
	public static String currentPath;
	/** Favourite whose SMB file is served (url = user, password, localDir = domain, aux2 = smb path). */
	public static StreamEntry currentItem;
	/** SMB credentials of the folder picker (url = user, password). */
	public static StreamEntry streamEntry;
	/** FTP source: the file, its folder and the server with its (FTP) port. */
	public static FTPFile file;
	/**
	 * Set by the FTP browser before a stream is requested; port is the FTP port, not serverPort.
	 */
	public static String host, port, user, password, basePath;

	private Context context;

	public MimeTypes(int port, Context context) {
		super(port);
		this.context = context;
	}

	/** MIME type from the name's extension, "application/octet-stream" when unknown. */
	public static String getMimeType(String fileName) {
		// "song.mp3" gives "mp3". A name with no dot gives lastIndexOf -1, so the whole name is
		// taken as the extension.
		String ext = fileName == null ? "" : fileName.substring(fileName.lastIndexOf('.') + 1);
		String mime = FileTypes.getMimeTypeForExtension(ext);
		return mime != null ? mime : "application/octet-stream";
	}

	@Override
	protected HttpResponse serve(String uri, HttpMethod method, Map<String, String> headers) {
		String path;
		try {
			// The query is cut off, and "+" becomes "%2B" so it decodes to a literal plus rather
			// than a space.
			int q = uri.indexOf('?');
			path = URLDecoder.decode((q >= 0 ? uri.substring(0, q) : uri).replace("+", "%2B"), "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			// A broken escape such as "%zz" makes URLDecoder throw IllegalArgumentException and
			// ends up here.
			return error(HttpResponse.HttpStatus.BAD_REQUEST, "Bad request");
		}
		try {
			if (path.startsWith("/smb/")) {
				SmbFile smb = new SmbFile("smb://" + path.substring(5), smbAuth());
				if (!smb.isFile()) return error(HttpResponse.HttpStatus.NOT_FOUND, "Not found: " + path);
				return fileResponse(smb.getInputStream(), smb.length(), smb.getName(), headers);
			}
			if (path.startsWith("/ftp/")) {
				// substring(4) keeps the leading slash: "/ftp/Music/a.mp3" gives "/Music/a.mp3".
				return ftpResponse(path.substring(4), headers);
			}
			File local = currentPath == null ? null : new File(currentPath);
			// Only the published file is served, and only under "/" plus its bare name. Any other
			// path gets 404 even if it exists.
			if (local == null || !local.isFile() || !("/" + local.getName()).equals(path)) {
				return error(HttpResponse.HttpStatus.NOT_FOUND, "Not found: " + path);
			}
			return fileResponse(new FileInputStream(local), local.length(), local.getName(), headers);
		} catch (IOException e) {
			return error(HttpResponse.HttpStatus.NOT_FOUND, "Cannot read " + path + ": " + e.getMessage());
		}
	}

	private static NtlmPasswordAuthentication smbAuth() {
		StreamEntry entry;
		// currentItem applies only while it is the file being served; otherwise a pending channel
		// wins, then the folder picker's entry.
		if (currentItem != null && currentPath != null && currentPath.equals(currentItem.getAux2())) {
			entry = currentItem;
		} else if (MediaHelper.pendingChannel != null) {
			entry = MediaHelper.pendingChannel;
		} else {
			entry = streamEntry;
		}
		// With no entry or an empty user name, the login is guest with an empty password.
		if (entry == null || TextUtils.isEmpty(entry.getUrl())) {
			return new NtlmPasswordAuthentication(null, "guest", "");
		}
		// A domain is sent only for currentItem, whose local folder holds it.
		String domain = entry == currentItem && !TextUtils.isEmpty(entry.getLocalDir()) ? entry.getLocalDir() : null;
		return new NtlmPasswordAuthentication(domain, entry.getUrl(), entry.getPassword());
	}

	private HttpResponse ftpResponse(String remotePath, Map<String, String> headers) throws IOException {
		final FTPClient client = new FTPClient();
		// An empty port means the standard FTP port 21.
		client.connect(host, TextUtils.isEmpty(port) ? 21 : Integer.parseInt(port.trim()));
		boolean guest = TextUtils.isEmpty(user) && TextUtils.isEmpty(password); // as FtpDownloadTask and the listing
		// Both empty gives guest/guest; an empty user with a password gives "anonymous" with that
		// password; a null password is sent as "".
		if (!client.login(guest ? "guest" : TextUtils.isEmpty(user) ? "anonymous" : user, guest ? "guest" : password == null ? "" : password)) {
			client.disconnect();
			return error(HttpResponse.HttpStatus.NOT_FOUND, "FTP login failed");
		}
		client.enterLocalPassiveMode();
		client.setFileType(FTP.BINARY_FILE_TYPE);
		// Listing a file's path gives one entry. Zero entries, several, or a folder all count as
		// not found, and the size also comes from that entry.
		FTPFile[] found = client.listFiles(remotePath);
		if (found.length != 1 || !found[0].isFile()) {
			client.disconnect();
			return error(HttpResponse.HttpStatus.NOT_FOUND, "Not found: " + remotePath);
		}
		InputStream in = client.retrieveFileStream(remotePath);
		if (in == null) {
			client.disconnect();
			return error(HttpResponse.HttpStatus.NOT_FOUND, "Not found: " + remotePath);
		}
		// Closing the body, as HttpServer.handle always does, also disconnects the FTP client.
		InputStream body = new FilterInputStream(in) {
			@Override
			public void close() throws IOException {
				super.close();
				client.disconnect();
			}
		};
		return fileResponse(body, found[0].getSize(), remotePath, headers);
	}

	/** Whole file (200) or the asked byte range (206), "Range: bytes=from-[to]" or "bytes=-suffix". */
	private static HttpResponse fileResponse(InputStream in, long length, String name,
			Map<String, String> headers) throws IOException {
		String mime = getMimeType(name);
		String range = headers.get("range");
		// No header, another unit, or several ranges: the whole file with 200.
		if (range == null || !range.startsWith("bytes=") || range.contains(",")) {
			HttpResponse r = new PartialResponse(HttpResponse.HttpStatus.OK, mime, in, length);
			r.addHeader("Accept-Ranges", "bytes");
			return r;
		}
		String spec = range.substring(6).trim();
		int dash = spec.indexOf('-');
		long from, to;
		try {
			// "bytes=-500" on a 3000-byte file gives from = 2500 and to = 2999; a suffix longer
			// than the file starts at 0.
			if (dash == 0) {
				from = Math.max(0, length - Long.parseLong(spec.substring(1)));
				to = length - 1;
			} else {
				// "bytes=100-199" gives 100 to 199, and "bytes=100-" runs to 2999; an end past the
				// file is cut to length - 1.
				from = Long.parseLong(spec.substring(0, dash));
				to = dash == spec.length() - 1 ? length - 1 : Math.min(length - 1, Long.parseLong(spec.substring(dash + 1)));
			}
		} catch (NumberFormatException | StringIndexOutOfBoundsException e) {
			// "bytes=abc" has no dash, so substring(0, -1) throws, and both ends become -1 to
			// force the 416 below.
			from = -1;
			to = -1;
		}
		if (from < 0 || from > to) {
			in.close();
			HttpResponse r = error(HttpResponse.HttpStatus.RANGE_NOT_SATISFIABLE, "Bad range " + range);
			r.addHeader("Content-Range", "bytes */" + length);
			return r;
		}
		long skipped = 0;
		// skip may move fewer bytes than asked, hence the loop; a result of zero or less ends it.
		while (skipped < from) {
			long n = in.skip(from - skipped);
			if (n <= 0) break;
			skipped += n;
		}
		HttpResponse r = new PartialResponse(HttpResponse.HttpStatus.PARTIAL_CONTENT, mime, in, length);
		r.addHeader("Accept-Ranges", "bytes");
		r.addHeader("Content-Range", "bytes " + from + "-" + to + "/" + length);
		return r;
	}

	private static HttpResponse error(HttpResponse.HttpStatus status, String text) {
		return new HttpResponse(status, "text/plain", text);
	}
}
