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
        // Accept errors are ignored. The loop ends only once the server socket is closed.
        do {
            try {
                final Socket finalAccept = server.serverSocket.accept();
                // Registered before hand-off, and the handler unregisters it when finished.
                server.registerConnection(finalAccept);
                // A read idle for more than 5000 ms throws, which ends that connection.
                finalAccept.setSoTimeout(5000);
                final InputStream inputStream = finalAccept.getInputStream();
                server.threadPool.execute(new ConnectionHandler(this, finalAccept, inputStream));
            } catch (IOException e) {
            }
        } while (!server.serverSocket.isClosed());
    }
}
