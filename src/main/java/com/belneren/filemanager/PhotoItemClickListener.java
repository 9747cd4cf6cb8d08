/*
 * Carries out the action chosen in a photo's pop-up menu, dispatching on the exact label text of
 * the tapped row. It closes the menu first. Then it previews, streams, casts, deletes, describes,
 * opens elsewhere or bookmarks the one File it was built with. The fragment builds the file's URL
 * and starts the activities. The fragment and file fields are package-visible because
 * PhotoDeleteListener reads them to delete the file and reload the list.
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
import com.belneren.mediacenter.MediaHelper;
import com.belneren.mediacenter.R;
import com.belneren.samba.MimeTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

final class PhotoItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	PhotoItemClickListener(PhotoBrowserFragment photoBrowserFragment,
			AlertDialog alert, ListView list, File f) {
		super();
		dialog = alert;
		this.listView = list;
		this.file = f;
		this.fragment = photoBrowserFragment;
	}

	final PhotoBrowserFragment fragment;
	private AlertDialog dialog;
	final File file;

	private ListView listView;

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The menu is cancelled before any branch runs, so a label that matches no branch only
		// closes it.
		dialog.cancel();

		String st = listView.getItemAtPosition(position).toString();

		if (st.equals("Preview")) {
			// The absolute path goes into the shared static MimeTypes.currentPath before the URL
			// is built. PictureActivity receives only the URL, under the extra droid_picture.
			MimeTypes.currentPath = file.getAbsolutePath();
			String filename = file.getName();
			// buildUrl is given only the bare file name, not the full path.
			String streamUrl = fragment.buildUrl(filename);

			Intent i = new Intent(fragment.getActivity(),
					PictureActivity.class);
			i.putExtra("droid_picture", streamUrl);
			fragment.startActivity(i);

		} else if (st.equals("Delete")) {

			dialog.cancel();
			LayoutInflater factory = fragment.getActivity()
					.getLayoutInflater();
			final View deleteDialogView = factory.inflate(
					R.layout.customdialogmessage, null);

			TextView t = ((TextView) deleteDialogView.findViewById(R.id.textView1)) ;
			t.setText(  "\n " + "Are you sure?");
	           
			// Yes deletes through PhotoDeleteListener, which toasts on failure and reloads the
			// fragment; No only dismisses.
			new AlertDialog.Builder(	new ContextThemeWrapper(fragment.getActivity(),R.style.AlertDialogCustom))
			.setView(deleteDialogView)
			.setPositiveButton("Yes",
					new PhotoDeleteListener(this))
			.setNegativeButton("No",
					new PhotoCancelListener(this))
			.show();

		} else if (st.equals("Location/info")) {
			dialog.cancel();

			LayoutInflater factory = fragment.getActivity()
					.getLayoutInflater();
			final View infoDialogView = factory.inflate(
					R.layout.customdialogmessage, null);
			TextView t = ((TextView) infoDialogView.findViewById(R.id.textView1)) ;
			t.setText(  "\n Path : " + file.getAbsolutePath());
	           

			new AlertDialog.Builder(	new ContextThemeWrapper(fragment.getActivity(),R.style.AlertDialogCustom))
			.setView(infoDialogView)
			.setPositiveButton("OK",
					new PhotoInfoListener(this)
					)
			.show();

		} else if (st.equals("Stream")) {
			try {

				dialog.cancel();
				MimeTypes.currentPath = file.getAbsolutePath();

				String filename = file.getName();
				String streamUrl = fragment.buildUrl(filename);

				LayoutInflater inflater = fragment.getActivity()
						.getLayoutInflater();
				View dialoglayout = inflater.inflate(R.layout.customdialog2,
						null);

				AlertDialog.Builder builder1 = new AlertDialog.Builder(
						fragment.getActivity(),AlertDialog.THEME_HOLO_LIGHT);
				builder1.setView(dialoglayout);

				TextView tab = (TextView) dialoglayout
						.findViewById(R.id.diatxt);
				tab.setMovementMethod(LinkMovementMethod.getInstance());

				// The same URL is shown as a link, made tappable by LinkMovementMethod, and is
				// also encoded as a QR code for another device.
				tab.setText(Html
						.fromHtml("<br>Access this link anywhere from local Network"
								+ "<br><br>"
								+ "<a href=\""
								+ streamUrl
								+ "\">"
								+ streamUrl
								+ "</a>" + "<br><br>OR Scan from another Device<br>"));

				ImageView img = (ImageView) dialoglayout
						.findViewById(R.id.image2);

				 

				Bitmap bitMap = MediaHelper.createQrCode( fragment.getActivity(), streamUrl);

			 
				// When createQrCode returns null, the launcher icon is shown in place of the code.
				if (bitMap == null) {
					img.setImageResource(R.drawable.ic_launcher);
				} else {
					img.setImageBitmap(bitMap);
				}

				builder1.setPositiveButton("OK",
						new StreamDialogListener(this));

				builder1.show();
			} catch (Exception e) {
			}

		} // Cast
		else if (st.equals("Cast")) {
			// Only ActivityNotFoundException is caught here; other exceptions from building the
			// media description propagate.
			try {
				MimeTypes.currentPath = file.getAbsolutePath();
				String filename = file.getName();
				String streamUrl = fragment.buildUrl(filename);
			 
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

				// Both images added are the same fixed picture. The title is the bare file name,
				// the subtitle is empty and the studio is a fixed text.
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

				
				
				// The media is described as buffered content at the stream URL, with its type from
				// MimeTypes.getMimeType on the file name. GseCastPlayer gets it as a bundle under
				// media, with shouldStart set to true.
				MediaInfo mMediaInfo = new MediaInfo.Builder(streamUrl)
						.setMetadata(movieMetadata)
						.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
						.setContentType(MimeTypes.getMimeType(filename))
						.build();

				Intent it = new Intent(fragment.getActivity(), GseCastPlayer.class);

				it.putExtra("media", Utils.fromMediaInfo(mMediaInfo));
				it.putExtra("shouldStart", true);
				fragment.startActivity(it);

			} catch (ActivityNotFoundException noMovie) {
				noMovie.printStackTrace();

			}
		}
		else if (st.equals("Play/Open with other App")) {
			udcu20ac$1.Ü€( fragment.getActivity(), file) ;
		} else if (st.equals("Add to favourites")) {
			
			String filename = file.getName();
			String path = file.getAbsolutePath() ;
	  
			// The id is the path's String.hashCode, so the same path always gives the same id, and
			// two different paths can share one.
			int favouriteId = path.hashCode();
			// The entry stores the full path, the group name favourites and the file name, with
			// the other fields left empty.
			StreamEntry stream = new StreamEntry(favouriteId, path, "", "", "", "", "",

			"favourites", filename, "", "", "", "");

			StreamDao dao = new StreamDao(fragment.getActivity());
			// The DAO is opened just for this insert and closed right after.
			dao.open();
			dao.insertStream(stream);
			dao.close();

		}

	}
}
