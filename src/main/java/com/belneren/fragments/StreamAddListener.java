/*
 * Saves a user-typed stream from the add-stream dialog: it reads the name and URL fields from
 * dialogView, builds a StreamEntry of the given type and inserts it through the fragment's
 * streamDao.
 */
package com.belneren.fragments;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belneren.config.StreamEntry;
import com.belneren.mediacenter.R;

final class StreamAddListener implements DialogInterface.OnClickListener {
    private FileBrowserFragment fragment;
    private View dialogView;
    private String type;

    StreamAddListener(FileBrowserFragment fragment, View dialogView, String type) {
        this.fragment = fragment;
        this.dialogView = dialogView;
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        EditText title = (EditText) dialogView.findViewById(R.id.streamname);
        String title1 = title.getText().toString();
        EditText url = (EditText) dialogView.findViewById(R.id.streamurl);
        String url1 = url.getText().toString();
        // The id is url.hashCode(), so one URL always maps to one id; the entry is built first but
        // stored only when both fields pass the check.
        StreamEntry entry = new StreamEntry(url1.hashCode(), title1, url1, "", "", "", "", type, "", "", "", "", "");
        // TextUtils.isEmpty treats only null and "" as empty, so a single space passes; if either
        // field is empty a toast is shown and nothing is stored.
        if (!TextUtils.isEmpty(title1) && !TextUtils.isEmpty(url1)) {
            fragment.streamDao.open();
            fragment.streamDao.insertStream(entry);
            fragment.streamDao.close();
        } else {
            Toast.makeText(fragment.getActivity(), "Please enter both field", Toast.LENGTH_SHORT).show();
        }
    }
}
