/*
 * Carries out the action chosen in the per-stream menu built by PlaylistFragment.showItemMenu. It
 * closes the menu and branches on the clicked label's text. Play and Open PlayList start local
 * activities. Cast and Cast (Corsa) build Cast MediaInfo for a live stream and start
 * GseCastPlayer. Delete and Edit work through the fragment's store and dialog fields, with Delete
 * also reloading the list.
 */
package com.belneren.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.sample.castcompanionlibrary.utils.Utils;
import com.belneren.config.StreamEntry;
import com.belneren.mediacenter.GseCastPlayer;
import com.belneren.mediacenter.GseMediaPlayer;
import com.belneren.mediacenter.countryactivity;

final class PlaylistItemClickListener implements AdapterView.OnItemClickListener{
	 private PlaylistFragment fragment;
	 private AlertDialog dialog;
	 private ListView listView;
	 private String url;
	 private StreamEntry entry;
	 private String entryId;
	/**
	 * The url and entryId values are snapshots taken from the entry when the menu was built.
	 * Delete and Edit rebuild entries from them.
	 */
	PlaylistItemClickListener(PlaylistFragment fragment,AlertDialog dialog,ListView listView,String url,StreamEntry entry,String entryId){
		 this.fragment=fragment;
		 this.dialog=dialog;
		 this.listView=listView;
		 this.url=url;
		 this.entry=entry;
		 this.entryId=entryId;
		 
		 
	 }
	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		Intent i;
		// The menu is cancelled first, so any dialog opened below is not stacked over it.
		dialog.cancel();
		// The label is the list item's toString, so the branches only work while these strings
		// match the labels in showItemMenu.
		String label = listView.getItemAtPosition(position).toString();

		if (label.equals("Play")) {
			i = new Intent(fragment.getActivity(), GseMediaPlayer.class);
			// The URL is passed as the intent data with a wildcard MIME type.
			i.setDataAndType(Uri.parse(url), "*/*");
			fragment.startActivity(i);

		} else if (label.equals("Open PlayList")) {
				i = new Intent(fragment.getActivity(), countryactivity.class);
				// The playlist link travels as the "droid_m3ulink" extra instead of as intent
				// data.
				i.putExtra("droid_m3ulink", url);
				fragment.startActivity(i);
				

		} else if (label.equals("Cast")) {
			try {
				String url = this.url;
                String title = entry.getAux1();
                // The image URL is taken from the entry's name field, and a fixed default image is
                // used when it is empty.
                String imgUrl = entry.getName();
                if(imgUrl.equals("")){
                	imgUrl="http://cdn.example/playstore/chromecast/mediacenter/256.png";
                }

                com.google.android.gms.cast.MediaMetadata mediaMetadata =
                        new com.google.android.gms.cast.MediaMetadata(
                                com.google.android.gms.cast.MediaMetadata.MEDIA_TYPE_MOVIE);

                mediaMetadata.addImage(new com.google.android.gms.common.images.WebImage(Uri.parse(imgUrl)));
                mediaMetadata.addImage(new com.google.android.gms.common.images.WebImage(Uri.parse(imgUrl)));
                mediaMetadata.putString(com.google.android.gms.cast.MediaMetadata.KEY_TITLE, title);
                mediaMetadata.putString(com.google.android.gms.cast.MediaMetadata.KEY_SUBTITLE, "Sample Media Center");
                mediaMetadata.putString(com.google.android.gms.cast.MediaMetadata.KEY_STUDIO, "WATCHING ON CHROMECAST");


                // The URL is the content id. The stream type is always live and the content type
                // is always HLS, whatever the entry's actual format.
                com.google.android.gms.cast.MediaInfo mediaInfo = new com.google.android.gms.cast.MediaInfo.Builder(url)
                        .setMetadata(mediaMetadata)
                        .setStreamType(com.google.android.gms.cast.MediaInfo.STREAM_TYPE_LIVE)
                        .setContentType("application/vnd.apple.mpegurl")
                        .build();

                Intent intent = new Intent(fragment.getActivity(), GseCastPlayer.class);
                // The MediaInfo is converted by the companion library's Utils.fromMediaInfo before
                // being put in the intent. "shouldStart" asks the player to begin playback.
                intent.putExtra("media", Utils.fromMediaInfo(mediaInfo));
                intent.putExtra("shouldStart", true);
                fragment.startActivity(intent);


			} catch (Exception e) {

			}
		} else if (label.equals("Cast (Corsa)")) {

			try {
				SharedPreferences prefManager = 
				PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
				 // An empty corsa_url preference, which is also the default, only shows a toast.
				 String corsaUrl = prefManager.getString("corsa_url", "");
	              if(corsaUrl.equals("")){
	            	  Toast.makeText(fragment.getActivity(), "Please set your Corsa Service URL on Settings", Toast.LENGTH_LONG).show();
	              }
	              else{
	                // The stream URL is appended after a single slash, so a base of "b" and a
	                // stream of "s" give "b/s".
	                String url = corsaUrl+"/"+this.url;
	                String title = entry.getAux1();
	                String imgUrl = entry.getName();
	                if(imgUrl.equals("")){
	                	imgUrl="http://cdn.example/playstore/chromecast/mediacenter/256.png";
	                }

	                com.google.android.gms.cast.MediaMetadata mediaMetadata =
	                        new com.google.android.gms.cast.MediaMetadata(
	                                com.google.android.gms.cast.MediaMetadata.MEDIA_TYPE_MOVIE);

	                mediaMetadata.addImage(new com.google.android.gms.common.images.WebImage(Uri.parse(imgUrl)));
	                mediaMetadata.addImage(new com.google.android.gms.common.images.WebImage(Uri.parse(imgUrl)));
	                mediaMetadata.putString(com.google.android.gms.cast.MediaMetadata.KEY_TITLE, title);
	                mediaMetadata.putString(com.google.android.gms.cast.MediaMetadata.KEY_SUBTITLE, "Sample Media Center");
	                mediaMetadata.putString(com.google.android.gms.cast.MediaMetadata.KEY_STUDIO, "WATCHING ON CHROMECAST");


	                com.google.android.gms.cast.MediaInfo mediaInfo = new com.google.android.gms.cast.MediaInfo.Builder(url)
	                        .setMetadata(mediaMetadata)
	                        .setStreamType(com.google.android.gms.cast.MediaInfo.STREAM_TYPE_LIVE)
	                        .setContentType("application/vnd.apple.mpegurl")
	                        .build();

	                Intent intent = new Intent(fragment.getActivity(), GseCastPlayer.class);
	                intent.putExtra("media", Utils.fromMediaInfo(mediaInfo));
	                intent.putExtra("shouldStart", true);
	                fragment.startActivity(intent);
	              }
			} catch (Exception e) {

			}
		} else if (label.equals("Add single stream")) {
			// A new add dialog is only created when no fragment dialog is currently showing.
			if (fragment.dialog == null || !fragment.dialog.isShowing()) {
				fragment.dialog = fragment.createAddDialog(null, "single");
				fragment.dialog.show();
			}
		} else if (label.equals("Add M3U")) {
			if (fragment.dialog == null || !fragment.dialog.isShowing()) {
				fragment.dialog = fragment.createAddDialog(null, "M3U");
				fragment.dialog.show();
			}
		} else if (label.equals("Delete")) {
			// Only the id matters for deletion, so every other field is blank. The id is parsed
			// from the string that showItemMenu produced.
			StreamEntry entry = new StreamEntry(Integer.parseInt(this.entryId.trim()), 
					"", "", "", "", "", "", "", "", "", "", "", "");
			fragment.store.open();
			fragment.store.deleteStream(entry);
			fragment.store.close();
			fragment.reload();
		} else if (label.equals("Edit")) {
			
			// Copies the trimmed fields into a new entry. createEditDialog reads name and aux1
			// from it, and UpdateStreamClickListener later reuses its id and type.
			StreamEntry streamEntry = new StreamEntry(Integer.parseInt(this.entryId.trim()),this.entry.getName().trim(),
					this.entry.getUrl().trim(), this.entry.getPassword().trim(), "", this.entry.getLocalDir().trim(), this.entry.getAux3().trim(), this.entry.getType().trim(), 
					this.entry.getAux1().trim(), "", "", "", "");
			
			

			if (fragment.dialog == null || !fragment.dialog.isShowing()) {
				fragment.dialog = fragment.createEditDialog(streamEntry);
				fragment.dialog.show();
			}

		
		}
	}

}
