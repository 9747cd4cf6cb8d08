/*
 * Positive-button handler for the edit dialog. It reads the edited name and URL and keeps the
 * original entry's id and type. When both fields are filled, it updates the row through the
 * fragment's store and reloads the cards.
 */
package com.belneren.fragments;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belneren.config.StreamEntry;
import com.belneren.mediacenter.R;

final class UpdateStreamClickListener implements DialogInterface.OnClickListener {
	private PlaylistFragment fragment;
	private View view;
	private StreamEntry streamEntry;
	UpdateStreamClickListener(PlaylistFragment fragment,View view,StreamEntry streamEntry){
		this.fragment=fragment;
		this.view=view;
		this.streamEntry=streamEntry;
		
	}
 
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		final EditText streamname = (EditText) this.view.findViewById(R.id.streamname);
        final EditText streamurl1 = (EditText) this.view.findViewById(R.id.streamurl);
        final String streamname1 = streamname.getText().toString();
        final String url = streamurl1.getText().toString();
        // Only the id and type survive from the original entry. Fields such as password or local
        // directory, which the Edit branch copied, are written back as empty strings.
        StreamEntry entry = new StreamEntry(this.streamEntry.getId(), url, "", "", "", "", "", this.streamEntry.getType(), streamname1, "", "", "", "");

        // An empty field only shows a toast, and the dialog still closes because this is a
        // standard button.
        if(TextUtils.isEmpty(streamname1) || TextUtils.isEmpty(url)){
       	 Toast.makeText(fragment.getActivity(), "Please enter both field", Toast.LENGTH_SHORT).show();
       	
        }else{
       	 // Opening and closing the store around the single update matches the add and delete
       	 // paths. reload then rebuilds the list from the database.
       	 fragment.store.open();
     	 fragment.store.updateStream(entry);
       	 fragment.store.close();
       	 fragment.reload();
        }
		
	}

}
