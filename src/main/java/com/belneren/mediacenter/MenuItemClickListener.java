/*
 * Handles a choice in countryactivity's per-channel menu dialog. The dialog is cancelled first,
 * then the chosen row's text selects the action. "Play" opens GseMediaPlayer on the stream URL.
 * "Cast" hands a live MediaInfo for the URL to GseCastPlayer. "Cast (Corsa)" does the same after
 * prefixing the URL with the service address stored in preferences. Any other text only closes the
 * dialog.
 */
package com.belneren.mediacenter;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.google.sample.castcompanionlibrary.utils.Utils;
import com.belneren.config.StreamEntry;

final class MenuItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	private AlertDialog dialog;
	private ListView listView;
	private String url;
	/**
	 * Captured when the menu is built; getAux1 supplies the channel title used as the player name
	 * and the cast title.
	 */
	private StreamEntry entry;
    private countryactivity activity;

	MenuItemClickListener(countryactivity activity, AlertDialog dialog, ListView listView, String url, StreamEntry streamEntry) {
        this.activity = activity;
		this.dialog = dialog;
		this.listView = listView;
		this.url = url;
        entry = streamEntry;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    this.dialog.cancel();
        // Branches match on the row's toString text, so renaming a label in the list that feeds
        // listView silently disables its branch.
        String itemAtPosition = this.listView.getItemAtPosition(position).toString();
        if (itemAtPosition.equals("Play")) {
            Intent intent=new Intent(this.activity.getApplicationContext(), GseMediaPlayer.class);
            intent.setDataAndType(Uri.parse(this.url),"*/*");
            // The channel title travels to GseMediaPlayer in the droid_name extra; the URL goes in
            // the intent data with a wildcard type.
            intent.putExtra("droid_name",entry.getAux1());
            this.activity.startActivity(intent);
        } else if (itemAtPosition.equals("Cast")) {
            try{
                String mediaUrl = this.url;
                String title = this.entry.getAux1();

                if("http://cdn.example/playstore/chromecast/mediacenter/256.png".equals("")){
                }

                // Builds cast metadata with the same image URL added twice. The title comes from
                // the entry, while subtitle and studio hold fixed display strings.
                MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
                movieMetadata.addImage(new WebImage(Uri.parse("http://cdn.example/playstore/chromecast/mediacenter/256.png")));
                movieMetadata.addImage(new WebImage(Uri.parse("http://cdn.example/playstore/chromecast/mediacenter/256.png")));
                movieMetadata.putString(MediaMetadata.KEY_TITLE, title);
                movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, "Gse Media Center");
                movieMetadata.putString(MediaMetadata.KEY_STUDIO, "WATCHING ON CHROMECAST");
                // Declares a live stream of type application/vnd.apple.mpegurl, the HLS playlist
                // type, so the receiver is told to expect HLS, not a file with a known duration.
                MediaInfo mSelectedMedia = new MediaInfo.Builder(mediaUrl).setMetadata(movieMetadata).setStreamType(MediaInfo.STREAM_TYPE_LIVE).setContentType("application/vnd.apple.mpegurl").build();
                Intent intent=new Intent(this.activity,GseCastPlayer.class);
                // Utils.fromMediaInfo turns the MediaInfo into a Bundle so it can ride in the
                // intent; shouldStart is set to true for GseCastPlayer to read.
                intent.putExtra("media", Utils.fromMediaInfo(mSelectedMedia));
                intent.putExtra("shouldStart",true);
                this.activity.startActivity(intent);
            } catch (Exception e) {

            }
        } else if (itemAtPosition.equals("Cast (Corsa)")) {
            try {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.activity);
                String corsaURL = sharedPref.getString("corsa_url", "");
                // An empty corsa_url, whether unset or saved blank, only shows a toast pointing to
                // Settings; no cast starts.
                if(corsaURL.equals("")){
                    Toast.makeText(this.activity,"Please set your Corsa Service URL on Settings",Toast.LENGTH_LONG).show();
                }else {
                    String mediaUrl = corsaURL+"/"+this.url;
                    String title = this.entry.getAux1();
                    if ("http://cdn.example/playstore/chromecast/mediacenter/256.png".equals("")) {
                    }
                    // The metadata and MediaInfo match the plain Cast branch; only the content URL
                    // differs.
                    MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
                    movieMetadata.addImage(new WebImage(Uri.parse("http://cdn.example/playstore/chromecast/mediacenter/256.png")));
                    movieMetadata.addImage(new WebImage(Uri.parse("http://cdn.example/playstore/chromecast/mediacenter/256.png")));
                    movieMetadata.putString(MediaMetadata.KEY_TITLE, title);
                    movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, "Gse Media Center");
                    movieMetadata.putString(MediaMetadata.KEY_STUDIO, "WATCHING ON CHROMECAST");
                    MediaInfo mSelectedMedia = new MediaInfo.Builder(mediaUrl).setMetadata(movieMetadata).setStreamType(MediaInfo.STREAM_TYPE_LIVE).setContentType("application/vnd.apple.mpegurl").build();
                    Intent intent = new Intent(this.activity, GseCastPlayer.class);
                    intent.putExtra("media", Utils.fromMediaInfo(mSelectedMedia));
                    intent.putExtra("shouldStart", true);
                    this.activity.startActivity(intent);
                }
            } catch (Exception e) {

            }
        }
        return;
    }
}
