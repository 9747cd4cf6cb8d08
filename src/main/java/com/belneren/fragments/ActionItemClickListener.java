package com.belneren.fragments;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.images.WebImage;
import com.google.sample.castcompanionlibrary.utils.Utils;
import com.belneren.config.StreamDao;
import com.belneren.config.StreamEntry;
import com.belneren.filemanager.FileTypes;
import com.belneren.mediacenter.GseCastPlayer;
import com.belneren.mediacenter.GseMediaPlayer;
import com.belneren.mediacenter.MediaHelper;
import com.belneren.mediacenter.R;
import com.belneren.samba.MimeTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class ActionItemClickListener implements AdapterView.OnItemClickListener {

	/**
	 * Menu dialog; it is cancelled before any action runs.
	 */
	private AlertDialog dialog;

	/**
	 * Menu list whose row text selects the action.
	 */
	private ListView listView;

	/**
	 * File whose name gives the title and MIME type, and which is the target when the entry is
	 * neither remote nor SMB.
	 */
	private File file;

	/**
	 * Favourite entry; its name picks the source kind and aux2 holds the SMB path.
	 */
	private StreamEntry item;

	private FavouriteFragment owner;


	ActionItemClickListener(final FavouriteFragment fragment,
			AlertDialog alertDialog, final ListView view, final StreamEntry entry, File file) {
		owner = fragment;
		dialog = alertDialog;
		listView = view;
		this.item = entry;
		this.file=file;
	}


	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		// Closing the menu first means it disappears even when the chosen action fails or is
		// ignored.
		dialog.cancel();
		  //get selected items
	    String selectedValue = listView.getItemAtPosition(position).toString();
	    
		// Labels are compared exactly, so a row text matching none of the branches does nothing.
		if(selectedValue.equals("Play/Open")){

				try {
					Intent viewMedia = new Intent(owner.getActivity(), GseMediaPlayer.class);
					  String path = item.getName();
					// Remote URLs go to the built-in player unchanged, typed by the MIME guessed
					// from the file name.
					if (path.startsWith("http:") || path.startsWith("https:")){
						  viewMedia.setDataAndType(Uri.parse(item.getName()), MimeTypes.getMimeType(file.getName()));
					  }
					  else if (path.startsWith("smb://")){
							MimeTypes.currentItem=item;	
							MimeTypes.currentPath=MimeTypes.currentItem.getAux2();
							String url = FavouriteFragment.buildSmbUrl(owner, item.getAux2());
							// Allowing ':' and '/' keeps the scheme and separators intact while
							// other characters are escaped, e.g. a space in the path becomes %20.
							url = Uri.encode(url, ":/");
							Uri uri = Uri.parse(url);
							  viewMedia.setDataAndType(uri, MimeTypes.getMimeType(file.getName()));
						  }
					  else {
						  // A type known to FileTypes wins; for view-only files the explicit
						  // player intent is swapped for a generic ACTION_VIEW so another app
						  // handles them, otherwise MimeTypes guesses from the name.
						  String typeOf = FileTypes.getMimeType(file);
						  if (typeOf!=null) {
							  if(FileTypes.isViewOnly(file)) viewMedia = new Intent(Intent.ACTION_VIEW);
							  viewMedia.setDataAndType(Uri.fromFile(file), typeOf);
						  }
						  else { 
							  viewMedia.setDataAndType(Uri.fromFile(file), MimeTypes.getMimeType(file.getName()));
						  }
					      }	//File to Uri conversion
					// Asking the package manager first avoids starting an intent nobody handles;
					// with no match a short "can't open" toast is shown instead.
					PackageManager packageManager = owner.getActivity().getPackageManager();
				    List<ResolveInfo> list = packageManager.queryIntentActivities(viewMedia, 0);
				     
					    if (list.isEmpty()) {
					    	Toast.makeText(
					    			owner.getActivity(),
					    			R.string.cantopenfile,
					    			Toast.LENGTH_SHORT).show();
					    } else {
					    	// The file name travels with the intent as the "droid_name" extra.
					    	viewMedia.putExtra("droid_name", file.getName());

					    	owner.startActivity(viewMedia);
					    }
				} catch (Exception e) {	            
		        }   
			}
		  else if(selectedValue.equals("Stream")){
			  String url=null;
			  String path=item.getName();
			  if (path.startsWith("http:") ||path.startsWith("https:")){
				  url= item.getName();
			  }
			  else if (path.startsWith("smb://")){
				MimeTypes.currentItem=item;	
				  MimeTypes.currentPath=MimeTypes.currentItem.getAux2();
				  url= FavouriteFragment.buildSmbUrl(owner, item.getAux2());
			  }
			  else{
				  // For local files the absolute path is recorded in MimeTypes and the fragment
				  // builds the URL from the bare file name.
				  MimeTypes.currentPath=file.getAbsolutePath();
				  url= owner.buildUrl( file.getName());
			  }
		  		    
		  		  LayoutInflater inflater = owner.getActivity().getLayoutInflater();
		  		  View dialoglayout = inflater.inflate(R.layout.customdialog2, null);
		              AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity(),AlertDialog.THEME_HOLO_LIGHT);
		              builder.setView(dialoglayout);
		              TextView tv2 = (TextView)dialoglayout.findViewById(R.id.diatxt);
		              // The movement method makes the anchor produced by Html.fromHtml below
		              // tappable.
		              tv2.setMovementMethod(LinkMovementMethod.getInstance());
		              tv2.setText(Html.fromHtml("<br>Access this link anywhere from local Network<br><br><a href=\""+url+"\">"+url+"</a><br><br>OR Scan from another Device<br>"));
		              
		              ImageView image2=(ImageView)dialoglayout.findViewById(R.id.image2);
		              
		              // The URL is also rendered as a QR code; if none is produced the launcher
		              // icon is shown in its place.
		              Bitmap bmp= MediaHelper.createQrCode(owner.getActivity(), url);
		                  
		                        if (bmp==null)
		                         image2.setImageResource(R.drawable.ic_launcher);
		                        else image2.setImageBitmap(bmp);
		              
		              // OK only dismisses this info dialog.
		              builder.setPositiveButton("OK", new DismissDialogClickListener(this));
		              builder.show();  
		        }
		    else if (selectedValue.equals("Cast")){

				try {
					 String url=null;
			            if (item.getName().startsWith("http:") || item.getName().startsWith("https:")){
			            	url= item.getName();
			            }
			            else if ( item.getName().startsWith("smb://") ){
			            	MimeTypes.currentItem=item;	
							  MimeTypes.currentPath=MimeTypes.currentItem.getAux2();
							   url = FavouriteFragment.buildSmbUrl(owner, item.getAux2());
			            }
			            else {
							  MimeTypes.currentPath=file.getAbsolutePath();

			            	url = owner.buildUrl(  file.getName());
			            }
			            // The file name becomes the cast title.
			            String title =file.getName();
			        	  
			        	  MediaTrack subtitle = new MediaTrack.Builder(1,
			                      MediaTrack.TYPE_TEXT)
			                      .setName("English Subtitle")
			                      .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
			                      .setContentId("http://media.example/Elysium.vtt")
			                      .setLanguage("en-US").build();
			        	  
				              List<MediaTrack> tracks = new ArrayList<MediaTrack>();
				              tracks.add(subtitle);
				              
				          			           
				          	// Movie metadata carries the title, an empty subtitle, a studio line
				          	// and two images for the cast receiver UI.
				          	MediaMetadata movieMetadata =
			                        new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
			                movieMetadata.addImage(new WebImage(Uri.parse("http://media.example/images/256.png")));
			                movieMetadata.addImage(new WebImage(Uri.parse("http://media.example/images/256.png")));
			                movieMetadata.putString(MediaMetadata.KEY_TITLE, title);
			                movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, "");
			                movieMetadata.putString(MediaMetadata.KEY_STUDIO ,"WATCHING ON CHROMECAST" );

			                // The URL is the content id; the stream is declared buffered and typed
			                // from the file name.
			                MediaInfo mediaInfo = new MediaInfo.Builder(url)
			                        .setMetadata(movieMetadata)
			                        .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
			                        .setContentType( MimeTypes.getMimeType(file.getName())	 )
			                        .build();
					Intent viewMedia = new Intent(owner.getActivity(), GseCastPlayer.class);
					// The MediaInfo is converted for the intent extra, and "shouldStart" asks the
					// cast player to begin playback at once.
					viewMedia.putExtra("media", Utils.fromMediaInfo(mediaInfo));
			             viewMedia.putExtra("shouldStart", true);
			             owner.startActivity(viewMedia);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}	            
			} else if(selectedValue.equals("Play/Open with other App")){

				 Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
					  String path = item.getName();
					if (path.startsWith("http:") || path.startsWith("https:") ){
						  String mime=MimeTypes.getMimeType(file.getName());

						if (mime==null|| mime.equals("application/octet-stream") )
							  intent.setDataAndType(Uri.parse(item.getName()), "*/*"); 
						  else
						  intent.setDataAndType(Uri.parse(item.getName()), mime); 
					  }
					  else if (path.startsWith("smb://")){
							MimeTypes.currentItem=item;	
							MimeTypes.currentPath=MimeTypes.currentItem.getAux2();
							String url = FavouriteFragment.buildSmbUrl(owner, item.getAux2());
							Uri uri = Uri.parse(Uri.encode(url, ":/"));
							  String mime=MimeTypes.getMimeType(file.getName());

							if (mime==null|| mime.equals("application/octet-stream") )
								  intent.setDataAndType(uri, "*/*"); 
							  else
							  intent.setDataAndType(uri, mime); 
						  }
					  else {
						  String mime=MimeTypes.getMimeType(file.getName());

						if (mime==null|| mime.equals("application/octet-stream") )
							  intent.setDataAndType(Uri.fromFile(file), "*/*"); 
						  else
						  intent.setDataAndType(Uri.fromFile(file), mime); 
					  }
				
				// Same check as for Play/Open: no matching activity shows a toast instead of
				// launching.
				PackageManager packageManager = owner.getActivity().getPackageManager();
			    List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
			     
				    if (list.isEmpty()) {
				    	Toast.makeText(
				    			owner.getActivity(),
				    			R.string.cantopenfile,
				    			Toast.LENGTH_SHORT).show();
				    } else {
				          intent.putExtra("droid_name", file.getName()); 
				          owner.startActivity(intent);
				    }
			}
		    else if (selectedValue.equals("Remove from favourites")){
				// The database is opened just for the delete and closed right after; the cards are
				// then reloaded so the removed favourite disappears from view.
				StreamDao dbaseAdapter = new StreamDao(owner.getActivity());
		         dbaseAdapter.open();
			    dbaseAdapter.deleteStream(item);
		    	dbaseAdapter.close();
		    	owner.loadCards();
		    }
		
	}
}
