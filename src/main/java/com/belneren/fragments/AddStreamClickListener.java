/*
 * Positive-button handler for the add-stream dialog. It reads the name and URL typed into the
 * inflated layout and builds a StreamEntry with the dialog's type. If both fields are filled, it
 * writes the entry through the fragment's StreamDao and reloads the card list.
 */
package com.belneren.fragments;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belneren.config.StreamEntry;
import com.belneren.mediacenter.R;

final class AddStreamClickListener implements DialogInterface.OnClickListener {
    private View view;
    private String type;
    private PlaylistFragment fragment;

    /**
     * The view must be the same inflated layout that the dialog shows, or the findViewById lookups
     * below return fields other than the ones the user typed into.
     */
    AddStreamClickListener(PlaylistFragment fragment,View view, String type) {
        this.fragment = fragment;
        this.view = view;
        this.type = type;
    }


    @Override
    public final void onClick(DialogInterface dialog, int id) {

        final EditText streamname = (EditText) this.view.findViewById(R.id.streamname);
        final EditText streamurl1 = (EditText) this.view.findViewById(R.id.streamurl);
        final String streamname1 = streamname.getText().toString();
        final String url = streamurl1.getText().toString();


        // The id comes from url.hashCode(), so the same URL always yields the same id. The URL
        // goes in the name slot and the display name in the aux1 slot, which is the layout
        // createEditDialog reads back.
        StreamEntry entry = new StreamEntry(url.hashCode(), url, "", "", "", "", "", type, streamname1, "", "", "", "");


        // Validation runs after the entry is built, but the entry is only stored when both strings
        // are non-empty. Otherwise a short toast is all that happens.
        if (TextUtils.isEmpty(streamname1) || TextUtils.isEmpty(url)) {
            Toast.makeText(fragment.getActivity(), "Please enter both field", Toast.LENGTH_SHORT).show();
        } else {
            // The store is opened and closed around the single insert, and reload then rebuilds
            // the cards from the database.
            fragment.store.open();
            fragment.store.insertStream(entry);
            fragment.store.close();
            fragment.reload();
        }
    }
}
