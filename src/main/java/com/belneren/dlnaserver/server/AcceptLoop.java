/*
 * Accepts client sockets until the server socket closes, registering each one, setting a 5-second
 * read timeout and handing it to the thread pool.
 */
package com.belneren.dlnaserver.server;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

final class AcceptLoop implements Runnable {
    final HttpServer server;

    AcceptLoop(HttpServer server) {
        this.server = server;
    }

    @Override
    public void run() {
        // IOExceptions are swallowed so a failed accept does not end the loop; once the server
        // socket is closed, the check below stops it.
        do {
            try {
                final Socket socket = server.serverSocket.accept();
                server.registerConnection(socket);
                socket.setSoTimeout(5000);
                final InputStream inputStream = socket.getInputStream();
                server.threadPool.execute(new ConnectionHandler(this, socket, inputStream));
            } catch (IOException e) {
            }
        } while (!server.serverSocket.isClosed());
    }
}
