/*
 * Authenticates with the fragment's smbUser and smbPassword, opens the remote file for writing,
 * then copies the local file across in 1 MiB reads. Each read updates the notification before the
 * chunk is written. An error while opening either stream ends the task before any bytes move; a
 * read, write or close error sets failed and leads to the same failure notification. On success
 * the notification takes the remote file's name as its title.
 */
package com.belneren.fragments;

import android.app.NotificationManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

import jcifs.Config;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;

/**
 * Copies one local file to an SMB share. It updates a progress notification per chunk and posts
 * message 0 to the fragment's upload handler at the end (a failure shows in the notification only).
 */
final class SmbUploadTask implements Runnable {
    private FileBrowserFragment fragment;
    private int notificationId;
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    private SmbFile remoteFile;
    private String localPath;

    SmbUploadTask(FileBrowserFragment fragment, SmbFile remoteFile, String localPath,
                  NotificationCompat.Builder builder,
                  NotificationManager notificationManager,
                  int notificationId) {
        this.fragment = fragment;
        this.remoteFile = remoteFile;
        this.localPath = localPath;
        this.builder = builder;
        this.notificationManager = notificationManager;
        this.notificationId = notificationId;
    }

    @Override
    public final void run() {
        // The jcifs property resolveOrder set to DNS makes host names resolve through DNS only.
        Config.setProperty("resolveOrder", "DNS");
        NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(null,
                fragment.smbUser, fragment.smbPassword);
        // The SmbFile is rebuilt from the remote URL with these credentials and stored on the
        // fragment; the success path reads its name for the notification title.
        fragment.smbFile = new SmbFile(remoteFile.getURL(), auth);
        File file = new File(localPath);
        SmbFileOutputStream fout = null;
        try {
            fout = new SmbFileOutputStream(fragment.smbFile);
        } catch (SmbException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        // The share could not be opened for writing: nothing is sent.
        if (fout == null) {
            uploadFailed();
            return;
        }
        FileInputStream fin = null;

        try {
            fin = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            try {
                fout.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
            uploadFailed();
            return;
        }
        // fileLength is the divisor for the percentage; an empty file makes the first read return
        // -1, so the loop ends before any division.
        int fileLength = 0;
        try {
            fileLength = fin.available();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.v("GSE MEDIA", "lenghtOfFile = " + fileLength);
        // One buffer of 1,048,576 bytes sets the update rate: a 10 MiB file gives ten reads and
        // ten notifications.
        byte buffer[] = new byte[1024 * 1024];
        long sent = 0;
        boolean failed = false;
        try {
            while (true) {
                int read = fin.read(buffer);
                if (read <= 0) {
                    break;
                }
                // The count is a long, so sent * 100 does not overflow. Example: 3,145,728 of
                // 10,485,760 bytes gives 30%.
                sent += read;
                // Progress is posted before the write, so a chunk can be shown as completed and
                // then fail to write.
                builder.setContentText((int) (sent * 100 / fileLength) + "%  completed");
                builder.setProgress(100, (int) (sent * 100 / fileLength), false);
                notificationManager.notify(notificationId, builder.build());
                try {
                    fout.write(buffer, 0, read);
                } catch (IOException e) {
                    e.printStackTrace();
                    failed = true;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            failed = true;
        }
        // The input is closed and the output flushed and closed even after a failure; an error
        // here also marks the upload failed, although every chunk may have been written.
        try {
            fin.close();
            fout.flush();
            fout.close();
        } catch (IOException e) {
            e.printStackTrace();
            failed = true;
        }
        if (failed) {
            uploadFailed();
            return;
        }
        builder.setContentTitle(fragment.smbFile.getName());
        builder.setContentText("Upload complete").setProgress(0, 0, false);
        notificationManager.notify(notificationId, builder.build());
        fragment.handler.sendEmptyMessage(0);
    }

    /** Ends the progress notification with "Upload failed"; no completion toast follows. */
    private void uploadFailed() {
        builder.setContentText("Upload failed").setProgress(0, 0, false);
        notificationManager.notify(notificationId, builder.build());
    }
}
