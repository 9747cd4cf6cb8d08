/*
 * Serves HTTP/1.1 over plain sockets for a subclass that supplies serve(). start() binds the
 * listening socket and starts the accept thread; registerConnection and unregisterConnection keep
 * the set of open sockets that stop() closes. HttpSession.execute() parses one request, hands it
 * to serve(), and writes the result with Response.send(). That send uses Content-Length when the
 * body size can be worked out and chunked encoding otherwise. All threads here are daemons, so
 * open connections never keep the process alive.
 */
package com.belneren.dlnaserver.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Small HTTP/1.1 server: AcceptLoop accepts sockets, and a ConnectionHandler on the pool runs one
 * HttpSession per socket, which answers request after request through serve() until the peer
 * closes or goes idle.
 */
public abstract class HttpServer {

    private final String hostname;
    private final int myPort;

    /**
     * Set by start(); null before then, which stop() tolerates because safeClose ignores null.
     */
    ServerSocket serverSocket;

    /**
     * Cached pool: a thread per concurrent connection, reused once idle. Daemon threads do not
     * hold the process alive.
     */
    final ExecutorService threadPool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpServer connection");
            t.setDaemon(true);
            return t;
        }
    });

    final TempFileManagerFactory tempFileManagerFactory = new TempFileManagerFactory() {
        @Override
        public TempFileManager create() {
            return new TempFileManager() {
            };
        }
    };

    /**
     * Every access below synchronizes on this set itself, since it is changed from connection
     * threads while stop() may read it.
     */
    private final Set<Socket> openConnections = new HashSet<Socket>();

    public HttpServer(String hostname, int port) {
        this.hostname = hostname;
        this.myPort = port;
    }

    public void start() throws IOException {
        serverSocket = new ServerSocket();
        // Must be set before bind to take effect; it lets a restarted server rebind the port while
        // old connections are still in TIME_WAIT.
        serverSocket.setReuseAddress(true);
        serverSocket.bind(hostname == null || "0.0.0.0".equals(hostname)
                ? new InetSocketAddress(myPort) : new InetSocketAddress(hostname, myPort));
        // The accept loop gets its own daemon thread, so start() returns once the port is bound; a
        // bind failure is thrown to the caller from here.
        Thread acceptThread = new Thread(new AcceptLoop(this), "HttpServer accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    public void stop() {
        // The listening socket is closed first so no new connections arrive. The set is then
        // copied under the lock and the sockets are closed outside it, so the lock is not held
        // during close and the set may change meanwhile without disturbing the loop.
        safeClose(serverSocket);
        List<Socket> sockets;
        synchronized (openConnections) {
            sockets = new ArrayList<Socket>(openConnections);
        }
        for (Socket socket : sockets) {
            safeCloseSocket(socket);
        }
    }

    void registerConnection(Socket socket) {
        synchronized (openConnections) {
            openConnections.add(socket);
        }
    }

    void unregisterConnection(Socket socket) {
        synchronized (openConnections) {
            openConnections.remove(socket);
        }
    }

    /**
     * Closes and drops any IOException; a null argument does nothing.
     */
    static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    static void safeCloseSocket(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Called on a connection thread once the request line and headers are parsed; a null return is
     * sent as a 500 "No response". The request body is still in the stream, and on a kept-alive
     * connection it must be consumed with parseBody() before the next request is read.
     */
    public abstract Response serve(HttpSession session);

    public interface TempFileManagerFactory {
        TempFileManager create();
    }

    public interface TempFileManager {
    }

    public static class Response {

        /**
         * Only these codes can be sent; code and description form the status line, e.g. "HTTP/1.1
         * 206 Partial Content".
         */
        public enum Status {
            OK(200, "OK"),
            PARTIAL_CONTENT(206, "Partial Content"),
            NOT_MODIFIED(304, "Not Modified"),
            FORBIDDEN(403, "Forbidden"),
            NOT_FOUND(404, "Not Found"),
            RANGE_NOT_SATISFIABLE(416, "Requested Range Not Satisfiable"),
            INTERNAL_ERROR(500, "Internal Server Error");

            private final int code;
            private final String description;

            Status(int code, String description) {
                this.code = code;
                this.description = description;
            }
        }

        private final Status status;
        private final String mimeType;
        private final InputStream data;
        /**
         * Byte count of a text body, or -1 for a stream body, whose length bodyLength() works out
         * when the response is sent.
         */
        private final long textLength;
        /**
         * Names are case-sensitive and one value is kept per name, so bodyLength only sees a range
         * added exactly as "Content-Range".
         */
        private final Map<String, String> headers = new HashMap<String, String>();

        public Response(Status status, String mimeType, InputStream data) {
            this.status = status;
            this.mimeType = mimeType;
            this.data = data;
            this.textLength = -1;
        }

        public Response(Status status, String mimeType, String text) {
            // Null text gives an empty body. Content-Length is the UTF-8 byte count, not the
            // character count, e.g. "é" counts 2.
            byte[] bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
            this.status = status;
            this.mimeType = mimeType;
            this.data = new ByteArrayInputStream(bytes);
            this.textLength = bytes.length;
        }

        public void addHeader(String name, String value) {
            headers.put(name, value);
        }

        /**
         * Body length: the text's, the Content-Range span of a 206, or what is left of a file
         * stream; -1 when unknown, and the body is then sent chunked.
         */
        private long bodyLength() throws IOException {
            if (textLength >= 0) {
                return textLength;
            }
            String range = headers.get("Content-Range");
            // e.g. "bytes 100-199/1000" gives span "100-199", total 1000, end min(199, 999) = 199
            // and length 199 - 100 + 1 = 100. "bytes 900-1500/1000" clamps the end to 999, which
            // also gives 100.
            if (status == Status.PARTIAL_CONTENT && range != null && range.startsWith("bytes ")) {
                String span = range.substring("bytes ".length(), range.indexOf('/'));
                long total = Long.parseLong(range.substring(range.indexOf('/') + 1));
                int minus = span.indexOf('-');
                long end = Math.min(Long.parseLong(span.substring(minus + 1)), total - 1);
                return end - Long.parseLong(span.substring(0, minus)) + 1;
            }
            // Counted from the channel's current position, so bytes already read or skipped from
            // the stream are left out of the length.
            if (data instanceof FileInputStream) {
                FileInputStream file = (FileInputStream) data;
                return file.getChannel().size() - file.getChannel().position();
            }
            return -1;
        }

        /**
         * Writes the head and then, unless headRequest, the body, and always closes data, even
         * when writing fails. keepAlive only chooses the Connection header; closing the socket is
         * left to the caller.
         */
        void send(OutputStream out, boolean headRequest, boolean keepAlive) throws IOException {
            try {
                long length = bodyLength();
                StringBuilder head = new StringBuilder();
                head.append("HTTP/1.1 ").append(status.code).append(' ').append(status.description).append("\r\n");
                if (mimeType != null) {
                    head.append("Content-Type: ").append(mimeType).append("\r\n");
                }
                // A new formatter per call, because SimpleDateFormat is not thread-safe and
                // responses are sent from several connection threads. Locale.US keeps day and
                // month names in English, as HTTP dates need.
                SimpleDateFormat gmt = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
                head.append("Date: ").append(gmt.format(new Date())).append("\r\n");
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
                }
                head.append("Connection: ").append(keepAlive ? "keep-alive" : "close").append("\r\n");
                if (length >= 0) {
                    head.append("Content-Length: ").append(length).append("\r\n");
                } else {
                    head.append("Transfer-Encoding: chunked\r\n");
                }
                head.append("\r\n");
                // Header lines are encoded as ISO-8859-1, one byte per character.
                out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
                // A HEAD request gets the same head, including Content-Length, but no body bytes.
                if (!headRequest) {
                    byte[] buffer = new byte[16 * 1024];
                    long left = length;
                    // With a known length, reads are capped at what is left, so no more than
                    // length bytes are sent even if the stream holds more. e.g. a 100-byte 206
                    // reads min(16384, 100) = 100 and stops. An early end of stream ends the loop
                    // in both modes.
                    while (length < 0 || left > 0) {
                        int n = data.read(buffer, 0, length < 0 ? buffer.length : (int) Math.min(buffer.length, left));
                        if (n <= 0) {
                            break;
                        }
                        // Chunked mode: each read is framed as its size in hex, CRLF, the bytes,
                        // CRLF, e.g. a full buffer as "4000". The closing "0" chunk is written
                        // after the loop.
                        if (length < 0) {
                            out.write((Integer.toHexString(n) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                            out.write(buffer, 0, n);
                            out.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
                        } else {
                            out.write(buffer, 0, n);
                            left -= n;
                        }
                    }
                    if (length < 0) {
                        out.write("0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    }
                }
                out.flush();
            } finally {
                safeClose(data);
            }
        }
    }

    /**
     * Holds one connection's streams plus the request last parsed; each execute() call replaces
     * method, uri and headers.
     */
    public static class HttpSession {

        private final HttpServer server;
        private final TempFileManager tempFileManager;
        private final InputStream in;
        private final OutputStream out;
        private final InetAddress remoteAddress;
        private String method;
        private String uri;
        private Map<String, String> headers;

        public HttpSession(HttpServer server, TempFileManager tempFileManager, InputStream in,
                           OutputStream out, InetAddress remoteAddress) {
            this.server = server;
            this.tempFileManager = tempFileManager;
            // Buffered so readLine's byte-by-byte reads do not each reach the socket. parseBody
            // reads through this same buffer, so bytes already buffered are not lost.
            this.in = new BufferedInputStream(in);
            this.out = out;
            this.remoteAddress = remoteAddress;
        }

        /**
         * Ends with SocketException("NanoHttpd Shutdown") when the peer has closed, went idle, or
         * the connection is not kept alive, so the handler's loop stops quietly.
         */
        public void execute() throws IOException {
            String requestLine;
            try {
                // A read timeout means the connection sat idle waiting for a request; like a
                // closed socket, it ends the session with the shutdown exception.
                requestLine = readLine();
            } catch (SocketTimeoutException e) {
                throw new SocketException("NanoHttpd Shutdown");
            } catch (SocketException e) {
                // The socket was closed while waiting for a request, e.g. by stop().
                throw new SocketException("NanoHttpd Shutdown");
            }
            // Null means the stream ended before any byte arrived, so the peer closed between
            // requests.
            if (requestLine == null) {
                throw new SocketException("NanoHttpd Shutdown");
            }
            // e.g. "GET /media/a.mp4?x=1 HTTP/1.1" gives method GET, uri "/media/a.mp4" (the query
            // is dropped) and protocol "HTTP/1.1". Fewer than two parts gets a 500 sent with the
            // connection marked close.
            String[] parts = requestLine.split(" ");
            if (parts.length < 2) {
                new Response(Response.Status.INTERNAL_ERROR, "text/plain", "Bad request").send(out, false, false);
                throw new SocketException("NanoHttpd Shutdown");
            }
            method = parts[0].toUpperCase(Locale.US);
            String target = parts[1];
            int query = target.indexOf('?');
            uri = query >= 0 ? target.substring(0, query) : target;
            // A request line with no protocol is treated as HTTP/1.0, which changes the keep-alive
            // default below.
            String protocol = parts.length > 2 ? parts[2] : "HTTP/1.0";

            headers = new HashMap<String, String>();
            // The client address is stored as a pseudo-header so serve() can read it from
            // getHeaders(); a real header line with the same lowercase name would overwrite it.
            headers.put("remote-addr", remoteAddress == null ? "" : remoteAddress.getHostAddress());
            String line;
            // Reads up to the blank line that ends the head, or to end of stream. Names are
            // lowercased and values trimmed; lines with no colon, or starting with one, are
            // dropped, and a repeated name keeps only its last value.
            while ((line = readLine()) != null && line.length() > 0) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
                }
            }

            String connection = headers.get("connection");
            // HTTP/1.1 keeps the connection unless it says "Connection: close"; any other protocol
            // closes unless it says "keep-alive". e.g. HTTP/1.0 with no Connection header gives
            // false.
            boolean keepAlive = "HTTP/1.1".equals(protocol)
                    ? !"close".equalsIgnoreCase(connection) : "keep-alive".equalsIgnoreCase(connection);

            Response response = server.serve(this);
            if (response == null) {
                response = new Response(Response.Status.INTERNAL_ERROR, "text/plain", "No response");
            }
            // The method was uppercased above, so "head" also counts as HEAD.
            response.send(out, "HEAD".equals(method), keepAlive);
            if (!keepAlive) {
                throw new SocketException("NanoHttpd Shutdown");
            }
        }

        /**
         * Reads and discards the request body so the next request on the connection starts at its
         * request line. With no content-length nothing is read, and a negative value skips
         * nothing. skip may return 0 before the end, so a single read() decides whether bytes
         * remain or the stream has ended.
         */
        public void parseBody() throws IOException {
            String length = headers.get("content-length");
            if (length == null) {
                return;
            }
            long left;
            try {
                left = Long.parseLong(length.trim());
            } catch (NumberFormatException e) {
                throw new IOException("Bad Content-Length: " + length);
            }
            while (left > 0) {
                long skipped = in.skip(left);
                if (skipped <= 0) {
                    if (in.read() < 0) {
                        break;
                    }
                    skipped = 1;
                }
                left -= skipped;
            }
        }

        public Map<String, String> getHeaders() {
            return headers;
        }

        public String getUri() {
            return uri;
        }

        /**
         * Reads bytes up to LF, drops every CR, and decodes them as ISO-8859-1, one char per byte.
         * It returns null only when the stream ends before any byte, so a last line with no LF is
         * still returned.
         */
        private String readLine() throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1) {
                if (c == '\n') {
                    break;
                }
                if (c != '\r') {
                    line.write(c);
                }
            }
            if (c == -1 && line.size() == 0) {
                return null;
            }
            return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }
}
