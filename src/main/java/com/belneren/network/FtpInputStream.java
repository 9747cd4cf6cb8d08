/*
 * Input stream over an FTP data connection that, when closed, also ends the client session that
 * produced it, so a reader needs only one close call.
 */
package com.belneren.network;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTPClient;

final class FtpInputStream extends FilterInputStream {
    private FTPClient client;

    FtpInputStream(FtpDownloadTask task, InputStream source, FTPClient client) {
        super(source);
        this.client = client;
    }

    // closing the stream also ends the FTP session
    @Override
    public final void close() throws IOException {
        this.in.close();
        this.client.quit();
        this.client.disconnect();
    }
}
