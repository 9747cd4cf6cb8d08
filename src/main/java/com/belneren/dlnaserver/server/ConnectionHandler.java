/*
 * Serves one accepted connection on a pool thread. It builds an HttpSession with a fresh temp-file
 * manager and runs requests one after another until the socket is closed. It then closes the
 * streams and the socket and unregisters the connection from the server.
 */
package com.belneren.dlnaserver.server;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

final class ConnectionHandler implements Runnable {
    private AcceptLoop acceptLoop;
    private Socket socket;
    private InputStream input;

    ConnectionHandler(AcceptLoop acceptLoop, Socket socket, InputStream input) {
        this.acceptLoop = acceptLoop;
        this.socket = socket;
        this.input = input;
    }

    @Override
    public void run() {
        OutputStream outputStream = null;
        try {
            outputStream = this.socket.getOutputStream();
            HttpServer.TempFileManager tempFileManager = acceptLoop.server.tempFileManagerFactory.create();
            HttpServer.HttpSession session = new HttpServer.HttpSession(acceptLoop.server, tempFileManager, this.input, outputStream, this.socket.getInetAddress());
            // Repeating execute lets one connection carry several requests; the loop ends when the
            // socket closes or execute throws.
            while (!this.socket.isClosed()) {
                session.execute();
            }
        } catch (Exception e) {
            // A socket closed on server shutdown is expected and not reported.
            if (!(e instanceof SocketException && "NanoHttpd Shutdown".equals(e.getMessage()))) {
                e.printStackTrace();
            }
        } finally {
            HttpServer.safeClose(outputStream);
            HttpServer.safeClose(this.input);
            HttpServer.safeCloseSocket(this.socket);
            // Runs last in finally so the server stops tracking the connection whatever the
            // outcome.
            acceptLoop.server.unregisterConnection(this.socket);
        }
    }
}
