/*
 * Acts on a tap in a file's action menu: the tapped row's text picks what happens to the file,
 * after the menu dialog is cancelled. Play opens GseMediaPlayer with the file URI and a MIME type,
 * Delete and Location/info open a second dialog whose buttons go to the listener classes here,
 * Stream shows a local URL with a QR code, Cast hands media info to GseCastPlayer, and Add to
 * favourites stores a StreamEntry. Stream and Cast also write the static MimeTypes.currentPath,
 * which other code shares. Row text that matches no label does nothing.
 */
package com.belneren.filemanager;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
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

import com.dropbox.client2.udcu20ac$1;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.images.WebImage;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.google.sample.castcompanionlibrary.utils.Utils;
import com.belneren.config.StreamDao;
import com.belneren.config.StreamEntry;
import com.belneren.mediacenter.GseCastPlayer;
import com.belneren.mediacenter.GseMediaPlayer;
import com.belneren.mediacenter.MediaHelper;
import com.belneren.mediacenter.R;
import com.belneren.samba.MimeTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

final class FileItemClickListener implements AdapterView.OnItemClickListener
{

	/**
	 * The action menu the tapped row belongs to.
	 */
	private AlertDialog dialog;
	private ListView listView;
	/**
	 * Package-visible because DeleteConfirmListener reads browser and file to delete the file and
	 * then reload the list.
	 */
	final MusicBrowserFragment browser;
	final File file;
	
	FileItemClickListener(MusicBrowserFragment browser, AlertDialog dialog, ListView list, File file)
	{
	  this.browser = browser;
	  this.dialog = dialog;
	  this.listView = list;
	  this.file = file;
	}
	
	public final void onItemClick(AdapterView<?> adapterview, View view, int position, long rowid)
	{
	     // Cancelled before the row is read, so the menu closes even for unmatched text or when a
	     // branch below throws.
	     dialog.cancel();
		 // Labels are compared exactly and case-sensitively, so a menu string that differs by a
		 // single character reaches no branch.
		 String txtval = listView.getItemAtPosition(position).toString();
		 if(txtval.equals("Play"))
		 {
		    // FileTypes is tried first; only when it returns null is the MIME type guessed from
		    // the file name through MimeTypes.
		    String mime_type = FileTypes.getMimeType(file);
		    Intent intent = new Intent(browser.getActivity(),GseMediaPlayer.class);
		    if(mime_type!=null)
		       intent.setDataAndType(Uri.fromFile(file), mime_type);
		    else
		       intent.setDataAndType(Uri.fromFile(file), MimeTypes.getMimeType(file.getName()));
		    // Checking for a matching activity first turns a missing one into a toast instead of
		    // an ActivityNotFoundException from startActivity.
		    List<ResolveInfo> list = browser.getActivity().
		    getPackageManager().queryIntentActivities(intent, 0);
		    if(list.isEmpty()) 
		    {
		      Toast.makeText(browser.getActivity(),R.string.cantopenfile,Toast.LENGTH_SHORT).show(); 
		    }
		    else
		    { 
		      // The player gets the file name as a display name next to the file URI.
		      intent.putExtra("droid_name", file.getName());
		      browser.startActivity(intent);
		    }
		}
		 else if(txtval.equals("Delete"))
		 {
			// Yes goes to DeleteConfirmListener and No to NoDismissListener; each receives this
			// listener so it can reach the file and browser.
			dialog.cancel();
			LayoutInflater inflater = browser.getActivity().getLayoutInflater();
			View dialoglayout = inflater.inflate(R.layout.customdialogmessage, null);
			TextView txt = (TextView)dialoglayout.findViewById(R.id.textView1);
			txt.setText("\n Are you sure?");
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(browser.getActivity(),R.style.AlertDialogCustom)).setView(dialoglayout);
			builder.setPositiveButton("Yes", new DeleteConfirmListener(FileItemClickListener.this));
			builder.setNegativeButton("No", new NoDismissListener(FileItemClickListener.this));
			builder.show();
		 }
		 else if(txtval.equals("Location/info"))
		 {
			dialog.cancel();
			LayoutInflater inflater = browser.getActivity().getLayoutInflater();
			View dialoglayout = inflater.inflate(R.layout.customdialogmessage, null);
			TextView txt = (TextView)dialoglayout.findViewById(R.id.textView1);
			// Shows the absolute path, so the user sees the full location, not just the name.
			txt.setText("\n Path : "+file.getAbsolutePath());
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(browser.getActivity(),R.style.AlertDialogCustom)).setView(dialoglayout);
			builder.setPositiveButton("OK", new InfoDismissListener(FileItemClickListener.this));
			builder.show();
		 }
		 else if(txtval.equals("Stream"))
		 {
			    try
			    {
				    dialog.cancel();
			        // Set before the URL is built and left set afterwards, so anything reading
			        // currentPath sees this file until another action changes it.
			        MimeTypes.currentPath = file.getAbsolutePath();
			        String name = file.getName();
				    String url = browser.buildUrl(name);
				    
					LayoutInflater inflater = browser.getActivity().getLayoutInflater();
					View dialoglayout = inflater.inflate(R.layout.customdialog2, null);
					AlertDialog.Builder builder = new AlertDialog.Builder(browser.getActivity(),AlertDialog.THEME_HOLO_LIGHT).setView(dialoglayout);
					TextView txt1 = (TextView)dialoglayout.findViewById(R.id.diatxt);
					txt1.setMovementMethod(LinkMovementMethod.getInstance());
		    		// The setMovementMethod call above is what makes this link tappable; without
		    		// it Html.fromHtml gives a link that only looks clickable.
		    		txt1.setText(Html.fromHtml("<br>Access this link anywhere from local Network<br><br>"+
		    		                      "<a href=\""+url+"\">"+url+"</a><br><br>OR Scan from another Device<br>"));
		    		ImageView img = (ImageView)dialoglayout.findViewById(R.id.image2);
		    		Bitmap bitmap = MediaHelper.createQrCode(browser.getActivity(), url);
		    		// When no QR bitmap can be made the launcher icon fills the image, so the
		    		// dialog still opens with the text link.
		    		if(bitmap==null)
		    		   img.setImageResource(R.drawable.ic_launcher);
		    		else
		    		   img.setImageBitmap(bitmap);
					builder.setPositiveButton("OK", new StreamDismissListener(FileItemClickListener.this));
					builder.show();
		           }
		           catch(Exception e)
		           {
			           // Any failure while building the dialog shows this toast and no dialog
			           // appears.
			           Toast.makeText(browser.getActivity(), "Unable to stream file", Toast.LENGTH_SHORT).show();
		           }
		 }
		 else if(txtval.equals("Cast"))
		 {
		      // Only ActivityNotFoundException is caught, so any other exception thrown while
		      // building the cast request leaves onItemClick.
		      try
		      {
		          MimeTypes.currentPath = file.getAbsolutePath();
		          String name = file.getName();
		          String url = browser.buildUrl(name);

		          // These static VideoCastManager fields take the file's path and its extension's
		          // MIME type before the player starts.
		          VideoCastManager.filepathforthumb=true;
		          VideoCastManager.filepathforthumbnail=file.getAbsolutePath();
		          VideoCastManager.filepathforext = FileTypes.getMimeTypeForExtension(FilenameUtils.getExtension(file.getName()));
		          
		            MediaTrack englishSubtitle = new MediaTrack.Builder(1,
		            MediaTrack.TYPE_TEXT)
		            .setName("English Subtitle")
		            .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
		            .setContentId("http://media.example/Elysium.vtt")
		            .setLanguage("en-US")
		            .build();
		            
		    ArrayList<MediaTrack> tracks = new ArrayList<MediaTrack>();
		    tracks.add(englishSubtitle);
		 
		    // The title is the file name, so two files with the same name in different folders
		    // look alike on the receiver.
		    MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
		    movieMetadata.addImage(new WebImage(Uri.parse("http://media.example/chromecast/256.png")));
		    movieMetadata.addImage(new WebImage(Uri.parse("http://media.example/chromecast/256.png")));
		    movieMetadata.putString(MediaMetadata.KEY_TITLE, name);
		    movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, "");
		    movieMetadata.putString(MediaMetadata.KEY_STUDIO, "WATCHING ON CHROMECAST");
		    
		    // The content id is the local stream URL, so the receiver fetches the file over the
		    // network instead of from the device.
		    MediaInfo mediaInfo = new MediaInfo.Builder(url)
		            .setMetadata(movieMetadata)
		            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
		            .setContentType(MimeTypes.getMimeType(name))
		            .build();
			         
		          	Intent intent = new Intent(browser.getActivity(), GseCastPlayer.class);		    
					// The MediaInfo goes in as a Bundle under "media"; shouldStart asks the player
					// to begin playback on launch.
					intent.putExtra("media", Utils.fromMediaInfo(mediaInfo));
					intent.putExtra("shouldStart", true);
					browser.startActivity(intent);
		          } 
		          catch (ActivityNotFoundException e)
		          {
			          e.printStackTrace();
		          } 
		 }
		 else if(txtval.equals("Play/Open with other App"))
		 {
			 udcu20ac$1.Ü€(browser.getActivity(), file);
		 }
		 else if(txtval.equals("Add to favourites"))
		 {
			 String name = file.getName();
			 String streamPath = file.getAbsolutePath();
			 // The id is the path's String.hashCode(), so adding the same file twice gives the
			 // same id, which may also be negative.
			 StreamEntry entry = new StreamEntry(streamPath.hashCode(), streamPath, "", "", "", "", "", "favourites", name,"","","","");
			 StreamDao dao = new StreamDao(browser.getActivity());
			 // The DAO is opened just for this insert and closed right after it.
			 dao.open();
			 dao.insertStream(entry);
			 dao.close();
		 }
	}
}
