/*
 * A minimal HTTP/1.1 server. start() binds the port and runs an accept thread that gives each
 * connection its own daemon thread. handle() parses the request line and headers, turns
 * non-GET/HEAD requests and malformed lines into error responses, and asks serve() for the rest.
 * It then sends the response and always closes both the response stream and the socket.
 * HttpResponse writes the status line and headers through a buffered writer; subclasses can
 * override writeBody to add framing such as Content-Length. One request is served per connection.
 */
package com.belneren.samba;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Small HTTP/1.1 server: one thread accepts connections, one thread a connection answers one
 * request. Subclasses turn a request into an HttpResponse in serve().
 */
public abstract class HttpServer {

	public enum HttpMethod {
		GET, HEAD, POST, PUT, DELETE, OPTIONS;

		/**
		 * Case-insensitive, so "get" gives GET. An unknown name gives null, which handle answers
		 * with 405.
		 */
		static HttpMethod lookup(String name) {
			for (HttpMethod m : values()) {
				if (m.name().equalsIgnoreCase(name)) return m;
			}
			return null;
		}
	}

	public static class HttpResponse {

		public enum HttpStatus {
			OK(200, "OK"), PARTIAL_CONTENT(206, "Partial Content"), BAD_REQUEST(400, "Bad Request"),
			NOT_FOUND(404, "Not Found"), METHOD_NOT_ALLOWED(405, "Method Not Allowed"),
			RANGE_NOT_SATISFIABLE(416, "Requested Range Not Satisfiable"),
			INTERNAL_ERROR(500, "Internal Server Error");

			final int code;
			final String text;

			HttpStatus(int code, String text) {
				this.code = code;
				this.text = text;
			}
		}

		protected HttpStatus status;
		protected String mimeType;
		protected InputStream data;
		protected Map<String, String> headers = new HashMap<String, String>();
		protected HttpMethod method;

		public HttpResponse(HttpStatus status, String mimeType, InputStream data) {
			this.status = status;
			this.mimeType = mimeType;
			this.data = data;
		}

		public HttpResponse(HttpStatus status, String mimeType, String text) {
			// The whole text is turned into bytes in memory, so this suits only short messages.
			this(status, mimeType, new ByteArrayInputStream(text.getBytes()));
		}

		public void addHeader(String name, String value) {
			headers.put(name, value);
		}

		/** Status line and headers, then writeBody adds Content-Length, the blank line and the body. */
		final void send(OutputStream out) throws IOException {
			// No auto-flush: everything stays buffered until writeBody flushes, before raw body
			// bytes go straight to out.
			PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, "UTF-8"), false);
			writer.print("HTTP/1.1 " + status.code + " " + status.text + "\r\n");
			if (mimeType != null) writer.print("Content-Type: " + mimeType + "\r\n");
			// Always sent, because handle closes the socket after one response.
			writer.print("Connection: close\r\n");
			for (Map.Entry<String, String> h : headers.entrySet()) {
				writer.print(h.getKey() + ": " + h.getValue() + "\r\n");
			}
			writeBody(out, writer);
			out.flush();
		}

		/** Body of unknown length: sent until the stream ends; the connection close marks its end. */
		protected void writeBody(OutputStream out, PrintWriter writer) throws IOException {
			writer.print("\r\n");
			// Without this flush the body bytes written to out would reach the client before the
			// buffered headers.
			writer.flush();
			// handle sets method before send, so a HEAD request gets the headers with no body.
			if (method != HttpMethod.HEAD && data != null) {
				byte[] buf = new byte[16384];
				int read;
				// Copies in 16 KB blocks until read reports the end.
				while ((read = data.read(buf)) > 0) {
					out.write(buf, 0, read);
				}
			}
		}
	}

	private final int port;
	private ServerSocket serverSocket;
	private Thread acceptThread;

	protected HttpServer(int port) {
		this.port = port;
	}

	protected abstract HttpResponse serve(String uri, HttpMethod method, Map<String, String> headers);

	public void start() throws IOException {
		serverSocket = new ServerSocket(port);
		acceptThread = new Thread(new Runnable() {
			public void run() {
				// stop() closes the socket, and accept then throws. The loop sees the socket
				// closed and ends.
				while (!serverSocket.isClosed()) {
					try {
						final Socket socket = serverSocket.accept();
						Thread t = new Thread(new Runnable() {
							public void run() {
								handle(socket);
							}
						});
						// Daemon threads don't keep the process alive after the server is dropped.
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		}, "HttpServer:" + port);
		acceptThread.setDaemon(true);
		acceptThread.start();
	}

	public void stop() {
		try {
			if (serverSocket != null) serverSocket.close();
			// Waits at most two seconds for the accept thread to end.
			if (acceptThread != null) acceptThread.join(2000);
		} catch (Exception e) {
		}
	}

	private void handle(Socket socket) {
		HttpResponse response = null;
		try {
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line = reader.readLine();
			if (line == null) return;
			// "METHOD URI HTTP/1.x"; the URI may carry unescaped spaces, so it is what lies between.
			int first = line.indexOf(' ');
			// For "GET /a b.mp3 HTTP/1.1", first is 3 and last is 12, so the URI is "/a b.mp3".
			int last = line.lastIndexOf(' ');
			Map<String, String> headers = new HashMap<String, String>();
			String h;
			// Headers run up to the first empty line. Names are lowercased, which is why serve
			// looks up "range".
			while ((h = reader.readLine()) != null && h.length() > 0) {
				int colon = h.indexOf(':');
				if (colon > 0) {
					headers.put(h.substring(0, colon).trim().toLowerCase(Locale.US), h.substring(colon + 1).trim());
				}
			}
			HttpMethod method = first > 0 ? HttpMethod.lookup(line.substring(0, first)) : null;
			// A line with fewer than two spaces, such as "GET /x", gives last <= first and a 400.
			if (first < 0 || last <= first) {
				response = new HttpResponse(HttpResponse.HttpStatus.BAD_REQUEST, "text/plain", "Bad request");
			} else if (method != HttpMethod.GET && method != HttpMethod.HEAD) {
				response = new HttpResponse(HttpResponse.HttpStatus.METHOD_NOT_ALLOWED, "text/plain", "Method not allowed");
			} else {
				try {
					response = serve(line.substring(first + 1, last), method, headers);
				} catch (Exception e) {
					response = new HttpResponse(HttpResponse.HttpStatus.INTERNAL_ERROR, "text/plain", "Error: " + e);
				}
			}
			// Set on error responses too, so HEAD never gets a body.
			response.method = method;
			response.send(out);
		} catch (SocketException e) {
			// client went away
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing the data here is what releases a file or network source, for example the
				// FTP connection in MimeTypes.
				if (response != null && response.data != null) response.data.close();
			} catch (IOException e) {
			}
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
