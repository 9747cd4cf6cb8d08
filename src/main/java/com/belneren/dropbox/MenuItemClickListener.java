/*
 * Carries out the action picked in a Dropbox file's popup menu, dispatching on the chosen label
 * text. Play, Preview, Stream, Cast and open-with first ask the fragment's DropboxAPI for a media
 * link to the entry's path. They then hand that link to a player, a picture viewer, a link-and-QR
 * dialog, a Cast player or another app. Download goes through the fragment after a one-time
 * notice, with a flag kept in shared preferences. The fragment is reached through the parent
 * FileItemClickListener, which DownloadConfirmListener also uses together with the entry.
 */
package com.belneren.dropbox;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.exception.DropboxException;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.images.WebImage;
import com.google.sample.castcompanionlibrary.utils.Utils;
import com.belneren.filemanager.PictureActivity;
import com.belneren.mediacenter.GseCastPlayer;
import com.belneren.mediacenter.GseMediaPlayer;
import com.belneren.mediacenter.MediaHelper;
import com.belneren.mediacenter.R;
import com.belneren.samba.MimeTypes;

import java.util.ArrayList;
import java.util.List;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * Left package-visible so DownloadConfirmListener can reach the fragment through it.
	 */
	final FileItemClickListener parentListener;
	private AlertDialog dialog;
	private ListView listView;
	private String mimeType; 
	/**
	 * Also read by DownloadConfirmListener to download the same entry after its dialog.
	 */
	final DropboxAPI.Entry item;
	
	MenuItemClickListener(FileItemClickListener parentListener, AlertDialog dialog, ListView listView,
			String mimeType, DropboxAPI.Entry item)
	{
		this.parentListener = parentListener;
		this.dialog = dialog;
		this.listView = listView;
		this.mimeType = mimeType;
		this.item = item;			
	}	

	//Show click even of menu item
	@Override
	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		
		// The menu is closed before any action runs, so it is gone whether the action opens a
		// screen, shows another dialog or fails.
		dialog.cancel();
		final String selectedValue = listView.getItemAtPosition(position).toString();
		if(selectedValue.equals("Play"))
		{						
			Intent intent = new Intent(parentListener.fragment.getActivity(),GseMediaPlayer.class);
			if (mimeType != null) {
				try {
					// On a DropboxException the error is only printed, and the intent continues
					// without data.
					intent.setDataAndType(Uri.parse(parentListener.fragment.dropboxApi.media(item.path, false).url), mimeType);
				} catch (DropboxException e) {
					e.printStackTrace();
				}

			} else
			{
				try {
					intent.setDataAndType(Uri.parse(parentListener.fragment.dropboxApi.media(item.path, false).url),"*/*");
				} catch (DropboxException e) {
					e.printStackTrace();
				}
			}
			// Check whether any activity can handle the intent
			PackageManager packMan = parentListener.fragment.getActivity().getPackageManager();
			// With no matching activity a toast is shown. Otherwise the activity is started, and
			// any exception's message is appended to the same toast text.
			List<ResolveInfo> mApps = packMan.queryIntentActivities(intent, 0);
			if(mApps.isEmpty()){
				Toast.makeText(parentListener.fragment.getActivity(), R.string.cantopenfile, Toast.LENGTH_SHORT).show();
			}
			else{
				try {
					parentListener.fragment.getActivity().startActivity(intent);				
				} catch (Exception e) {
					Toast.makeText(parentListener.fragment.getActivity(), parentListener.fragment.getString(R.string.cantopenfile)+e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}												
		} 		
		else if(selectedValue.equals("Preview"))
		{
			// Stays null if the link request fails; PictureActivity still starts, with a null
			// "droid_picture" extra.
			String streamurl = null;
			try {
				streamurl = parentListener.fragment.dropboxApi.media(item.path, false).url;
				
			} catch (DropboxException e) {
				e.printStackTrace();
			}
			
			Intent intent = new Intent(parentListener.fragment.getActivity(), PictureActivity.class);
			intent.putExtra("droid_picture", streamurl);
			parentListener.fragment.startActivity(intent);
		}
		else if(selectedValue.equals("Stream"))
		{
			String streamurl;
			try {
				// The whole dialog is built inside this try, so a failed link or any other
				// exception shows nothing.
				streamurl = parentListener.fragment.dropboxApi.media(item.path, false).url;
				LayoutInflater li = parentListener.fragment.getActivity().getLayoutInflater();
	        	
				View dialogView = li.inflate(R.layout.customdialog2, null);
				AlertDialog.Builder linkDialog = new AlertDialog.Builder(parentListener.fragment.getActivity(),AlertDialog.THEME_HOLO_LIGHT);
				linkDialog.setView(dialogView);
				TextView linkText = (TextView)dialogView.findViewById(R.id.diatxt);
				linkText.setMovementMethod(LinkMovementMethod.getInstance());
				// The URL is used both as the href and as the visible text; LinkMovementMethod
				// above makes it tappable.
				linkText.setText(Html.fromHtml("<br>Access this link anywhere from local Network<br><br>" +
						"<a href=\""+streamurl+"\">"+streamurl+"</a><br><br>" +
						"OR Scan from another Device<br>"));
				ImageView image = (ImageView) dialogView.findViewById(R.id.image2);
				// createQrCode gets the same URL, so another device can scan the code to open the
				// stream.
				Bitmap bitmap = MediaHelper.createQrCode(parentListener.fragment.getActivity(),streamurl);
				// createQrCode can return null, and the launcher icon is used in its place.
				if (bitmap == null) {
					image.setImageResource(R.drawable.ic_launcher);
				} else {
					// Set the QR code image
					image.setImageBitmap(bitmap);
				}
				// OK only dismisses the link dialog.
				linkDialog.setPositiveButton("OK", new DismissDialogListener(this));
				linkDialog.show();
			} catch (Exception e) {
			}
		}
		
		else if(selectedValue.equals("Cast"))
		{
			String streamUrl;
			try {
				streamUrl = parentListener.fragment.dropboxApi.media(item.path, false).url;			
				String title = this.item.fileName();
				
				// The subtitle track, images and studio text are the same for every file. Only the
				// stream URL, title and content type vary.
				com.google.android.gms.cast.MediaTrack englishSubs = new MediaTrack.Builder(
				        1,MediaTrack.TYPE_TEXT)
				        .setName("English Subtitle")
				        .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
				        .setContentId("http://media.example/Elysium.vtt")
				        .setLanguage("en-US")
				        .build();

				List<com.google.android.gms.cast.MediaTrack> tracks = new ArrayList<com.google.android.gms.cast.MediaTrack>();
				tracks.add(englishSubs);

				com.google.android.gms.cast.MediaMetadata mMediaMetadata = new MediaMetadata(com.google.android.gms.cast.MediaMetadata.MEDIA_TYPE_MOVIE);
				mMediaMetadata.addImage(new WebImage(Uri.parse("http://media.example/images/256.png")));
				mMediaMetadata.addImage(new WebImage(Uri.parse("http://media.example/images/256.png")));
				mMediaMetadata.putString(com.google.android.gms.cast.MediaMetadata.KEY_TITLE, title);
				mMediaMetadata.putString(com.google.android.gms.cast.MediaMetadata.KEY_SUBTITLE, "");
				mMediaMetadata.putString(com.google.android.gms.cast.MediaMetadata.KEY_STUDIO, "WATCHING ON CHROMECAST");

				// Content type is taken from the file name through MimeTypes, and the stream is
				// marked buffered.
				MediaInfo mMediaInfo = new MediaInfo.Builder(
				        streamUrl)
				        .setMetadata(mMediaMetadata)
				        .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
				        .setContentType(MimeTypes.getMimeType(this.item.fileName()))
				        .build();
				Intent playerIntent = new Intent(parentListener.fragment.getActivity(),GseCastPlayer.class);
				// The MediaInfo is passed as a Bundle built by Utils.fromMediaInfo, and
				// "shouldStart" asks the player to begin at once. Only the two caught exception
				// types are handled here.
				playerIntent.putExtra("media", Utils.fromMediaInfo(mMediaInfo));
				playerIntent.putExtra("shouldStart", true);
				parentListener.fragment.startActivity(playerIntent);
				
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			
			} catch (DropboxException e) {
				e.printStackTrace();
			}
			
		}		
		else if(selectedValue.equals("Play/Open with other App"))
		{						
			try
			{
				Intent viewintent = new Intent("android.intent.action.VIEW");
				viewintent.setDataAndType(Uri.parse(parentListener.fragment.dropboxApi.media(item.path, false).url), "*/*");						
				parentListener.fragment.startActivity(viewintent);	
			}catch(Exception e){
				
			}					
		}		
		else if(selectedValue.equals("Add to M3U Playlist")){		
		}
		else if(selectedValue.equals("Add to favourites")){
		}
		else if(selectedValue.equals("Download to local"))
		{
			try
			{
				// The fragment's static prefs are assigned here, and DownloadConfirmListener
				// writes its flag through that same field, so this must run before that dialog's
				// OK.
				DropboxBrowserFragment.prefs = PreferenceManager.getDefaultSharedPreferences(parentListener.fragment.getActivity());
				//Show the default download directory only once
				if(!DropboxBrowserFragment.prefs.getBoolean("dropboxdownload", false)){
					LayoutInflater li = parentListener.fragment.getActivity().getLayoutInflater();
					View messageView = li.inflate(R.layout.customdialogmessage, null);
					((TextView)messageView.findViewById(R.id.textView1))
							.setText("\nDefault download directory will be " + MediaHelper.dropboxDownloadDir);
					// On the first download the notice shows the download directory. Its OK,
					// handled by DownloadConfirmListener, stores "dropboxdownload" as true and
					// starts the download.
					new AlertDialog.Builder(new ContextThemeWrapper(parentListener.fragment.getActivity(), R.style.AlertDialogCustom))
							.setView(messageView).setTitle("One time message").setPositiveButton("OK", new DownloadConfirmListener(this))
							.show();
				}else{
					// Once the flag is set, later picks download straight away without the notice.
					parentListener.fragment.downloadFile(item);
				}
			}catch(Exception e){
				
			}
		}
	}

}
