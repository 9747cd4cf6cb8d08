/*
 * Carries out the action chosen in a video's pop-up menu, dispatching on the exact label text of
 * the tapped row. After closing the menu, it can send the file's stream URL to a media route or
 * play the file in GseMediaPlayer. It can also show the URL as a link and QR code, or cast it
 * through GseCastPlayer. The remaining actions confirm and delete the file, show its path, open it
 * elsewhere, or save it as a favourite. Every URL comes from the fragment's buildStreamUrl given
 * the bare file name.
 */
package com.belneren.filemanager;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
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

final class VideoItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	
	VideoItemClickListener(VideoBrowserFragment fragment,
			AlertDialog alert, ListView list, File f) {
		super();
		dialog = alert;
		this.listView = list;
		this.file = f;
		this.fragment = fragment;
	}

	final VideoBrowserFragment fragment;
	private AlertDialog dialog;
	final File file;

	private ListView listView;

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Cancelling first means a label that matches no branch only closes the menu.
		dialog.cancel();

		String st = listView.getItemAtPosition(position).toString();

		// TV sends a remote-playback PLAY request, carrying the stream URL as its data, to the
		// fragment's route. NoOpControlCallback receives the request's
		// result.
		if (st.equals("TV")) {

		 	// The absolute path goes into the shared static MimeTypes.currentPath, while
		 	// buildStreamUrl receives only the file name.
		 	MimeTypes.currentPath = file.getAbsolutePath();
			String filename = file.getName();
			String streamUrl = fragment.buildStreamUrl(filename);
			 
			// remote playback request sent to the selected media route
			Intent intent = new Intent("android.media.intent.action.PLAY");
			intent.addCategory("android.media.intent.category.REMOTE_PLAYBACK");
		 
			
			intent
			.setData(Uri.parse(streamUrl));

			fragment.route.sendControlRequest(intent, new NoOpControlCallback(this ));
				
			 
		}
		else if (st.equals("Play")) {

			String type = FileTypes.getMimeType(file);
			Intent intent = new Intent(fragment.getActivity(), GseMediaPlayer.class);
			if (type != null) {
				intent.setDataAndType(Uri.fromFile(file), type);
			} else {
				intent.setDataAndType(Uri.fromFile(file), "*/*");
			}
			// The intent names GseMediaPlayer directly. If the package manager resolves no
			// activity for it, a toast says the file can't be opened and nothing is started.
			if (fragment.getActivity().getPackageManager().queryIntentActivities(intent,
					0).isEmpty()) {
				Toast.makeText(fragment.getActivity(), R.string.cantopenfile, Toast.LENGTH_SHORT)
						.show();
			} else {
				// The player receives the file as a file URI, and its name under droid_name.
				intent.putExtra("droid_name", file.getName());

				fragment.startActivity(intent);
			}

		} else if (st.equals("Stream")) {
			try {

				dialog.cancel();
				MimeTypes.currentPath = file.getAbsolutePath();

				String filename = file.getName();
				// The URL is both shown as a tappable link and encoded as a QR code; a null QR
				// bitmap falls back to the launcher icon.
				String streamUrl = fragment.buildStreamUrl(filename);

				LayoutInflater inflater = fragment.getActivity()
						.getLayoutInflater();
				View dialoglayout = inflater.inflate(R.layout.customdialog2,
						null);

				AlertDialog.Builder builder1 = new AlertDialog.Builder(
						fragment.getActivity(), AlertDialog.THEME_HOLO_LIGHT);
				builder1.setView(dialoglayout);

				TextView tab = (TextView) dialoglayout
						.findViewById(R.id.diatxt);
				tab.setMovementMethod(LinkMovementMethod.getInstance());

				tab.setText(Html.fromHtml( 
						"<br>Access this link anywhere from local Network"
								+ "<br><br>"
								+ "<a href=\""
								+ streamUrl
								+ "\">"
								+ streamUrl
								+ "</a>" + "<br><br>OR Scan from another Device<br>"));

				ImageView img = (ImageView) dialoglayout
						.findViewById(R.id.image2);

				Bitmap bitMap = MediaHelper.createQrCode(fragment.getActivity(), streamUrl);

		 
				if (bitMap == null) {
					img.setImageResource(R.drawable.ic_launcher);
				} else {
					img.setImageBitmap(bitMap);
				}

				builder1.setPositiveButton("OK",
						new VideoStreamDialogListener(this));

				builder1.show();
			} catch (Exception e) {
			}

		} // Delete
		else if (st.equals("Delete")) {

			dialog.cancel();
			LayoutInflater factory = fragment.getActivity()
					.getLayoutInflater();
			final View deleteDialogView = factory.inflate(
					R.layout.customdialogmessage, null);

			TextView t = ((TextView) deleteDialogView.findViewById(R.id.textView1)) ;
			t.setText("\n " + "Are you sure?");

			// Yes is handled by DeleteFileListener and No by DismissDialogListener, both given
			// this listener.
			new AlertDialog.Builder(new ContextThemeWrapper(fragment.getActivity(),
					R.style.AlertDialogCustom))
	
			.setView(deleteDialogView).setPositiveButton("Yes",
					new DeleteFileListener(this))
					

					.setNegativeButton("No",
							new DismissDialogListener(this)).show();

		} // Location / Info
		else if (st.equals("Location/info")) {
			dialog.cancel();

			LayoutInflater factory = fragment.getActivity()
					.getLayoutInflater();
			final View infoDialogView = factory.inflate(
					R.layout.customdialogmessage, null);
			

			TextView t = ((TextView) infoDialogView.findViewById(R.id.textView1)) ;
			// The info dialog shows the absolute path; OK is handled by VideoInfoListener.
			t.setText(  "\n Path : " + file.getAbsolutePath());
	           

			new AlertDialog.Builder(new ContextThemeWrapper(fragment.getActivity(),
					R.style.AlertDialogCustom))
			.setView(infoDialogView)
			.setPositiveButton("OK",
					new VideoInfoListener(this))
					.show();

		} // Cast
		else if (st.equals("Cast")) {
			// Only ActivityNotFoundException is caught; other exceptions here propagate.
			try {
				MimeTypes.currentPath = file.getAbsolutePath();
				String filename = file.getName(); 
				String streamUrl = fragment.buildStreamUrl(filename);
			 
				// Static VideoCastManager fields are set before the player starts: the flag
				// filepathforthumb, the file's absolute path and the FileTypes category from its
				// extension.
				VideoCastManager.filepathforthumb = true;
				VideoCastManager.filepathforthumbnail = file
						.getAbsolutePath();
				VideoCastManager.filepathforext = FileTypes
						.getTypeForExtension(FilenameUtils
								.getExtension(file.getName()));

				 

			 	MediaTrack englishSubtitle = new MediaTrack.Builder(
						1, MediaTrack.TYPE_TEXT)
						.setName("English Subtitle")
						.setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
						.setContentId(
								"http://cast-assets.example/Elysium.vtt")
						.setLanguage("en-US").build();

				List<MediaTrack> tracks = new ArrayList<MediaTrack>();
				tracks.add(englishSubtitle);

				// The metadata uses the bare file name as title, an empty subtitle, a fixed studio
				// text and the same image twice.
				MediaMetadata movieMetadata = new MediaMetadata(
						MediaMetadata.MEDIA_TYPE_MOVIE);
				movieMetadata
						.addImage(new WebImage(
								Uri
										.parse("http://cast-assets.example/images/256.png")));
				movieMetadata
						.addImage(new WebImage(
								Uri
										.parse("http://cast-assets.example/images/256.png")));
				movieMetadata.putString(
						MediaMetadata.KEY_TITLE, filename);
				movieMetadata.putString(
						MediaMetadata.KEY_SUBTITLE, "");
				movieMetadata.putString(
						MediaMetadata.KEY_STUDIO, "WATCHING ON CHROMECAST");

				
				
				// The content type comes from MimeTypes.getMimeType on the file name.
				// GseCastPlayer gets the MediaInfo as a bundle under media, with shouldStart set
				// to true.
				MediaInfo mMediaInfo = new MediaInfo.Builder(streamUrl)
						.setMetadata(movieMetadata)
						.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
						.setContentType(MimeTypes.getMimeType(filename)).build();

				Intent it = new Intent(fragment.getActivity(), GseCastPlayer.class);

				it.putExtra("media", Utils.fromMediaInfo(mMediaInfo));
				it.putExtra("shouldStart", true); 
				fragment.startActivity(it);

			} catch (ActivityNotFoundException noMovie) {
				noMovie.printStackTrace();

			}
		}
		else if (st.equals("Play/Open with other App")) {
			// Opening the file in another app is handed to udcu20ac$1.Ü€ with the activity and the
			// file.
			udcu20ac$1.Ü€( fragment.getActivity(), file) ;
		} else if (st.equals("Add to favourites")) {
			
			String filename = file.getName();

			String path = file.getAbsolutePath() ;
		 

			// The id is String.hashCode of the path, so the same path gives the same id and
			// different paths can collide.
			int favouriteId = path.hashCode();
			// The entry keeps the full path, the group favourites and the file name; the remaining
			// fields are empty.
			StreamEntry stream = new StreamEntry(favouriteId, path, "", "", "", "", "",

			"favourites", filename, "", "", "", "");

			StreamDao dao = new StreamDao(fragment.getActivity());
			// The DAO is opened only for this one insert and closed straight after.
			dao.open();
			dao.insertStream(stream);
			dao.close();

		} 
		
	}
}
