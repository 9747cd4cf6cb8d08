/*
 * Downloads one remote file to a local path on whatever thread runs it, using its own FTPClient
 * built from the fragment's host, port and credentials, and reports progress through a
 * notification it was handed. Each setup step's IOException is only printed, so a failed connect
 * or login surfaces later when retrieveFileStream gives null or throws. The remote stream is
 * wrapped so that closing it ends the FTP session. Both the failure exits and the normal end post
 * a final notification carrying the file name and a result text.
 */
package com.belneren.network;

import android.app.NotificationManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

final class FtpDownloadTask implements Runnable {
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notification;
    private FtpFilesFragment fragment;
    private FTPFile file;
    private String remoteDir;
    private String localPath;
    private int notificationId;

    FtpDownloadTask(FtpFilesFragment fragment, FTPFile file, String remoteDir, String localPath, NotificationCompat.Builder notification, NotificationManager notificationManager, int notificationId) {
        this.fragment = fragment;
        this.file = file;
        this.remoteDir = remoteDir;
        this.localPath = localPath;
        this.notification = notification;
        this.notificationManager = notificationManager;
        this.notificationId = notificationId;
    }

    @Override
    public final void run() {
        InputStream remoteStream;
        FTPClient client = new FTPClient();
        String host = this.fragment.host;
        String port = this.fragment.port;
        // the remote folder the file was chosen in
        String root = this.remoteDir;
        String username = this.fragment.username;
        String password = this.fragment.password;
        // UTF-8 on the control connection, plus autodetection, lets file names with non-ASCII
        // characters be sent and listed correctly.
        client.setControlEncoding("UTF-8");
        client.setAutodetectUTF8(true);
        // A 1 MiB socket buffer, matching the 1 MiB read array used in the copy loop.
        client.setBufferSize(1024 * 1024);
        try {
            client.connect(host, Integer.parseInt(port.trim()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Passive mode makes the client open the data connection, which works when the device sits
        // behind NAT or a firewall that blocks incoming connections.
        client.enterLocalPassiveMode();
        try {
            client.changeWorkingDirectory(root);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // fall back to default credentials when none are configured
        if (TextUtils.isEmpty(username) && TextUtils.isEmpty(password)) {
            username = "guest";
            password = "guest";
        }
        try {
            client.login(username, password);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Binary type keeps every byte unchanged; ASCII type would translate line endings and
            // corrupt media files.
            client.setFileType(FTP.BINARY_FILE_TYPE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            client.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);
        } catch (IOException ioex) {
            ioex.printStackTrace();
        }
        try {
            // Wrapping the stream ties the FTP session to it: closing bufferedRemote later quits and
            // disconnects the client. retrieveFileStream answers null when the server refuses the
            // file (as after a failed login) and throws when there is no connection.
            InputStream source = client.retrieveFileStream(root + "/" + this.file.getName());
            remoteStream = source == null ? null : new FtpInputStream(this, source, client);
        } catch (IOException e) {
            remoteStream = null;
            e.printStackTrace();
        }
        // Without a stream there is no FtpInputStream to close, so the client is disconnected
        // directly here.
        if (remoteStream == null) {
            try {
                client.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            reportFailure();
            return;
        }
        InputStream bufferedRemote = new BufferedInputStream(remoteStream);
        FileOutputStream local = null;
        try {
            local = new FileOutputStream(this.localPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Closing bufferedRemote also closes the FtpInputStream beneath it, which quits and
        // disconnects the client.
        if (local == null) {
            try {
                bufferedRemote.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            reportFailure();
            return;
        }
        boolean failed = false;
        // The size from the directory listing is taken as 100% for the progress figure.
        long fileLength = this.file.getSize();
        byte[] data = new byte[(1024 * 1024)];
        long total = 0;
        try {
            int count = bufferedRemote.read(data);
 
 
            while (count != -1) {
                total += count;
                // The percentage is computed in long so total * 100 does not overflow once past
                // about 21 MB; for example 3,145,728 of 12,582,912 bytes gives 25.
                this.notification.setContentText((int) ((total * 100) / fileLength) + "%  completed");
                this.notification.setProgress(100, (int) ((total * 100) / fileLength), false);
                // Posting with the same notificationId updates the one notification in place after
                // each chunk of up to 1 MiB.
                this.notificationManager.notify(this.notificationId, this.notification.build());
                try {
                    local.write(data, 0, count);
                } catch (IOException e) {
                        // A write failure marks failed and leaves the loop; a read failure lands
                        // in the outer catch and marks failed too.
                        failed = true;
                        e.printStackTrace();
                        break;
                    }
                count = bufferedRemote.read(data);
            }

        } catch (IOException e) {
            failed = true;
            e.printStackTrace();
        }
        // The local file is flushed and closed before the remote stream, whose close ends the FTP
        // session.
        try {
            local.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            local.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            bufferedRemote.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.notification.setContentTitle(this.file.getName());
        // setProgress(0, 0, false) removes the progress bar so only the result text remains.
        this.notification.setContentText(failed ? "Download failed" : "Download complete").setProgress(0, 0, false);
        this.notificationManager.notify(this.notificationId, this.notification.build());
    }

    /**
     * Posts the same final notification as a failed transfer; used on the early exits where no
     * bytes were copied.
     */
    private void reportFailure() {
        this.notification.setContentTitle(this.file.getName());
        this.notification.setContentText("Download failed").setProgress(0, 0, false);
        this.notificationManager.notify(this.notificationId, this.notification.build());
    }
}
