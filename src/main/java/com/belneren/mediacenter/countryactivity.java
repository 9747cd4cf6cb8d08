/*
 * Turns a playlist link into a list of channel cards in three steps. onCreate starts a
 * PlaylistReaderTask on the link, then onResult detects M3U or XSPF text and parses it into
 * channels. Last, ChannelLoadTask builds a card adapter on a background thread and attaches it to
 * the list on the UI thread. Card clicks go to CardClickListener, and showChannelMenu opens the
 * play and cast choices for one card.
 */
package com.belneren.mediacenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.belneren.config.StreamEntry;
import com.belneren.cardsui.Card;
import com.belneren.cardsui.CardAdapter;
import com.belneren.cardsui.CardHeader;
import com.belneren.cardsui.CardListView;
import com.belneren.d.PlaylistItem2;
import com.belneren.d.PlaylistReaderTask;
import com.belneren.d.PlaylistResultListener;
import com.belneren.filemanager.AlertListAdapter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Lists the channels of an M3U or XSPF playlist as cards. The link comes from the "droid_m3ulink"
 * intent extra, and the downloaded text arrives through onResult.
 */
public class countryactivity extends Activity implements PlaylistResultListener, AdListener{

	/**
	 * Replaced by a new parser from PlaylistFactory on every onResult call that recognizes the
	 * text.
	 */
	private com.belneren.d.Playlist playlist;

	private FrameLayout addFrame;
	private CardListView cardList;
	private ProgressBar progressBar;
	private String m3uLink;
	/**
	 * Null until onResult parses a playlist. ChannelLoadTask reads it on its background thread.
	 */
	public ArrayList<PlaylistItem2> channels = null;
	/**
	 * Built fresh by each ChannelLoadTask run and attached to cardList in onPostExecute.
	 * showChannelMenu looks up cards in it by list position.
	 */
	private CardAdapter<Card> cardAdapter;	
	private ChannelLoadTask channelTask;

	public countryactivity() {
		new EmptyTextWatcher(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listftpserver);

		addFrame = (FrameLayout) findViewById(R.id.frameLayout_add);
		addFrame.setVisibility(View.GONE);
		progressBar=(ProgressBar)findViewById(R.id.progressBar1);

		cardList = (CardListView) findViewById(R.id.cardsList);

		cardList.setOnCardClickListener(new CardClickListener(this, savedInstanceState));
	
		Intent i = getIntent();
		// The extra must be present, because trim() is called directly on the returned value.
		m3uLink = i.getStringExtra("droid_m3ulink").trim();	
		// Loading is asynchronous. Cards appear only after onResult has parsed the text
		// and ChannelLoadTask has finished.
		new PlaylistReaderTask(this).execute(m3uLink);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	/**
	 * Shows the progress bar, builds the adapter in doInBackground, then hides the bar and
	 * attaches the adapter on the UI thread.
	 */
	private final class ChannelLoadTask extends AsyncTask<URL, Void, Integer> {	
			private countryactivity activity = countryactivity.this;		
	
		@Override
		protected final void onPreExecute() {						
			activity.progressBar.setVisibility(View.VISIBLE);	
			super.onPreExecute();
		}

		@Override
		protected final Integer doInBackground(URL... params) {		
			return this.loadChannels();
		}
		
		@Override
		protected final void onCancelled(Integer result) {
		}

		@Override
		protected final void onPostExecute(Integer result) {
			activity.progressBar.setVisibility(View.GONE);
			activity.cardList.setAdapter(activity.cardAdapter);	
			activity.cardList.invalidateViews();
		}	
		
		/**
		 * Produces a header with the channel count, then one card per channel with a protocol
		 * line. Each StreamEntry gets the hash of its index string as its id: index 3 gives
		 * "3".hashCode() = 51, and the channel URI goes in the second slot. Any exception, such as
		 * null channels, is swallowed and ends the loop, keeping the cards added so far.
		 */
		private Integer loadChannels() {		
			activity.cardAdapter = new CardAdapter<Card>(activity);		
			try {
				if (activity.channels.size() == 0) {
					activity.cardAdapter.add(new CardHeader("No Channels found",
							""));
				} else {
					activity.cardAdapter.add(new CardHeader("Total "
							+ activity.channels.size() + " Channels found", ""));
				}			
				for (int i = 0; i < activity.channels.size(); i++) {
					PlaylistItem2 aStreamItem = activity.channels.get(i);
					String aName = aStreamItem.getDisplayName();
					String key = String.valueOf(i);
					String aUri = aStreamItem.getLocation();
					StreamEntry entry = new StreamEntry(key.hashCode(),
							aUri, "", "", "", "", "", "", aName, "", "", "", "");
					
					String protocol = "";
					if (aUri.toLowerCase().startsWith("rtmp")) {
						protocol = "Protocol : RTMP";
					} else if (aUri.toLowerCase().startsWith("http")) {
						protocol = "Protocol : HTTP";
					} else if (aUri.toLowerCase().startsWith("mms")) {
						protocol = "Protocol : MMS";
					} else if (aUri.toLowerCase().startsWith("rtsp")) {
						protocol = "Protocol : RTSP";
					}

					// If building the card throws, the identical card is built once more, and a
					// second throw goes to the outer catch.
					try {
						activity.cardAdapter.add(new Card(entry.getAux1(),
								protocol, "")
								.setThumbnail(activity,
										R.drawable.gse_menu_channel)
								.setTag(null).setStream(entry));
					} catch (Exception e) {
						 e.printStackTrace();
						activity.cardAdapter.add(new Card(entry.getAux1(),
								protocol, "")
								.setThumbnail(activity,
										R.drawable.gse_menu_channel)
								.setTag(null).setStream(entry));
					}
				}			
			} catch (Exception ex) {			
			}
			return 0;
		}
	}
	
	@Override
	public final void onResult(String result) {
	 	// The type is chosen by first character plus a marker. '#' with "#EXTINF" gives M3U (2),
	 	// and '<' with "<trackList>" gives XSPF (1). Null, empty or unmatched text returns with
	 	// nothing changed.
	 	int type = 0;
	   if(result == null || result.length() == 0)
	            return;
	        if(result.charAt(0) == '#' && result.contains("#EXTINF")) {
	            // M3U playlist
	            type = 2;
	        } else if(result.charAt(0) == '<' && result.contains("<trackList>")) {
	            // XSPF playlist
	            type = 1;
	        }
	        if(type != 0)
	            try {
	                playlist = com.belneren.d.PlaylistFactory.create(type);
	                if(playlist != null) {
	                    // A parser, SAX or I/O exception is printed and skips the rest of this
	                    // block, so channels keep their old value and no task starts.
	                    playlist.parse(new ByteArrayInputStream(result.getBytes()));
	                    if(playlist != null) 
	                    	channels = new ArrayList<PlaylistItem2>(playlist.getTracks());
						// These flags are static, so switching them off here affects every
						// CardAdapter in the process, not only this list.
						CardAdapter.showThumbnails = false;
						CardAdapter.showDetails = false;
						CardAdapter.showMenus = false;
	                	channelTask = new ChannelLoadTask();
	    				try {					
	    					channelTask.execute(new URL[] { new URL("http://WEWE.COM") });
	    				} catch (MalformedURLException e) {
	    					e.printStackTrace();
	    				}	    			
	                }
	            } catch (ParserConfigurationException e) {
	                e.printStackTrace();
	            } catch (SAXException e) {
	                e.printStackTrace();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	}

	@Override
	public void onDismissScreen(Ad ad) {
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
	}

	@Override
	public void onLeaveApplication(Ad ad) {
	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

	@Override
	public void onReceiveAd(Ad ad) {
	}
	
	/**
	 * Opens a dialog offering Play, Cast and Cast (Corsa) for the card at position. It passes the
	 * dialog, its list, the entry's name as streamUrl and the entry itself to
	 * MenuItemClickListener. Any exception is swallowed, for instance from a position without a
	 * card or a card without a stream.
	 */
	public final void showChannelMenu(int position) {	
		try {	
		View contentView = getLayoutInflater().inflate(R.layout.gsealertdialog,null);		
		ListView list = (ListView) contentView.findViewById(R.id.list);
		ArrayList<String> menuItems = new ArrayList<String>();	
	
		Card card = cardAdapter.getItem(position);	
		StreamEntry item = card.getStream();
		String streamUrl = item.getName();
		menuItems.add("Play");	
		menuItems.add("Cast");
		menuItems.add("Cast (Corsa)");
		AlertListAdapter aAdapter = new AlertListAdapter(this, menuItems);
		list.setAdapter(aAdapter);

		AlertDialog.Builder aDialog = new AlertDialog.Builder(this).setView(contentView);

		final AlertDialog actions = aDialog.create();
		actions.show();
		

		list.setOnItemClickListener(new MenuItemClickListener(this, actions, list, streamUrl, item));
		} catch (Exception ex) {		
		}		
	}
}
