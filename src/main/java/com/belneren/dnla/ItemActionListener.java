package com.belneren.dnla;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.google.sample.castcompanionlibrary.utils.Utils;
import com.belneren.config.StreamDao;
import com.belneren.config.StreamEntry;
import com.belneren.filemanager.PictureActivity;
import com.belneren.mediacenter.GseCastPlayer;
import com.belneren.mediacenter.GseMediaPlayer;
import com.belneren.mediacenter.R;
import com.belneren.mediacenter.MediaHelper;

import java.net.URI;

import org.teleal.cling.support.model.DIDLObject;

final class ItemActionListener implements AdapterView.OnItemClickListener {
	private DeviceBrowserFragment fragment;
	private ListView listView;
	private AlertDialog dialog;
	private String path,mimeType,itemTitle;
	private Uri uri;
	private DIDLObject item;
	ItemActionListener(DeviceBrowserFragment fragment,ListView listView,AlertDialog dialog,String path,Uri uri,String mimeType,String itemTitle,DIDLObject item){
		this.fragment = fragment;
		this.listView = listView;
		this.dialog = dialog;
		this.path = path;
		this.uri = uri;
		this.mimeType = mimeType;
		this.itemTitle = itemTitle;
		this.item = item;
	}
	public final void onItemClick(AdapterView<?> parent, View view, int pos,long id) {
		// The action is matched on the row's text, so these names must equal the dialog's list
		// entries exactly; any other name just closes the dialog.
		String name = this.listView.getItemAtPosition(pos).toString();
		this.dialog.cancel();
		if (name.equals("Play")) {
			// Images, told by the case-sensitive extension or by the MIME type, go to any viewer;
			// everything else goes to the in-app player along with the item's title.
			if( this.path.endsWith(".jpg") || this.path.endsWith(".jpeg")|| this.path.endsWith(".png")|| this.path.endsWith(".gif") || this.mimeType.startsWith("image/")){
				Intent intent = new Intent(Intent.ACTION_VIEW, this.uri);
				intent.setDataAndType(uri, this.mimeType);
				this.fragment.startActivity(intent);
			}else{
				Intent intent = new Intent(this.fragment.getActivity(),GseMediaPlayer.class);
				// setDataAndType is used because setData and setType each clear the value the
				// other set.
				intent.setDataAndType(this.uri, this.mimeType);
				intent.putExtra("droid_name", this.itemTitle);
				this.fragment.startActivity(intent);
			}
		}else if (name.equals("Stream")) {
			try{
				String url =  this.uri.toString();

				View customdialog = this.fragment.getActivity().getLayoutInflater().inflate(R.layout.customdialog2, null);
				AlertDialog.Builder scanQR = new AlertDialog.Builder(this.fragment.getActivity(),AlertDialog.THEME_HOLO_LIGHT);
				scanQR.setView(customdialog);
				TextView title = customdialog.findViewById(R.id.diatxt);
				title.setMovementMethod(LinkMovementMethod.getInstance());
				// The URL is HTML-escaped before it goes into both the href and the visible text,
				// so characters such as & or quotes can't break the markup that Html.fromHtml
				// parses.
				String safeUrl = TextUtils.htmlEncode(url);
				title.setText(Html.fromHtml("<br>Access this link anywhere from local Network<br><br>" +
		                "<a href=\"" + safeUrl + "\">" + safeUrl + "</a>" +
		                "<br><br>OR Scan from another Device<br>"));
				ImageView qrImage = customdialog.findViewById(R.id.image2);
				// If no QR bitmap comes back, the launcher icon fills the image instead.
				Bitmap bitmap  = MediaHelper.createQrCode(this.fragment.getActivity(), url);
				if (bitmap == null) {
					qrImage.setImageResource(R.drawable.ic_launcher);
				} else {
					qrImage.setImageBitmap(bitmap);
				}
				scanQR.setPositiveButton("OK", new DismissListener(this));
				scanQR.show();
			} catch (Exception e) {}
		}else if (name.equals("Preview")) {
			try {
				String url =  this.uri.toString();
				Intent intent = new Intent(this.fragment.getActivity(), PictureActivity.class);
				intent.putExtra("droid_picture", url);
				this.fragment.startActivity(intent);
			} catch (Exception e) {}
		}else if(name.equals("Cast")){
			try{
				String streamUrl  = this.uri.toString();
				// Default artwork URL, replaced below by the item's album art URI when it has a
				// non-empty one.
				String albumArtUriString = "http://images.example/cast/256.png";
				// A failing album-art lookup leaves the default in place rather than stopping the
				// cast.
				try{
					final URI albumArtUri = this.item.getFirstPropertyValue(DIDLObject.Property.UPNP.ALBUM_ART_URI.class);
					if(albumArtUri != null && !albumArtUri.toString().equals("")){
						albumArtUriString = albumArtUri.toString();
					}
				}catch(Exception e){}
				MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
			        mediaMetadata.addImage(new WebImage(Uri.parse(albumArtUriString)));
			        mediaMetadata.addImage(new WebImage(Uri.parse(albumArtUriString)));
			        mediaMetadata.putString(MediaMetadata.KEY_TITLE, this.itemTitle);
			        mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, "");
			        mediaMetadata.putString(MediaMetadata.KEY_STUDIO, "WATCHING ON CHROMECAST");
		            // The stream is marked buffered and typed with the item's own MIME type.
		            // Utils.fromMediaInfo packs the MediaInfo so it can travel as an intent extra,
		            // and shouldStart is passed as true.
		            MediaInfo mediaInfo = new MediaInfo.Builder( streamUrl )
		               .setMetadata(mediaMetadata)
		               .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
		               .setContentType(this.mimeType)
		               .build();
			    	Intent intent = new Intent(this.fragment.getActivity(), GseCastPlayer.class);
		    		intent.putExtra("media", Utils.fromMediaInfo(mediaInfo));
		    		intent.putExtra("shouldStart", true);
		    		this.fragment.startActivity(intent);
		    	}catch (final ActivityNotFoundException e) {
					e.printStackTrace();
			} 
		}else if (name.equals("Add to favourites")) {
			String url =  this.uri.toString();
			// Saved as a new row: the database assigns its id, so url.hashCode() is not stored.
			StreamEntry streamEntry = new StreamEntry(url.hashCode(), url, "","","","", "", "favourites", this.itemTitle, "", "", "", "");
			// The DAO is opened just for this insert and closed right after.
			StreamDao dao = new StreamDao(this.fragment.getActivity());
			dao.open();
			dao.insertStream(streamEntry);
			dao.close();
		}
	}
}
