/*
 * Turns message 0 from the upload task into a long toast naming fragment.smbPath; any other
 * message code leads to no action.
 */
package com.belneren.fragments;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class UploadResultHandler extends Handler {
    private FileBrowserFragment fragment;

    UploadResultHandler(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                // Any exception from building or showing the toast is ignored, so the handler
                // never throws.
                try {
                    Toast.makeText(fragment.getActivity(),
                            "Complete upload at " + fragment.smbPath,
                            Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                }
            default:
        }
    }
}
