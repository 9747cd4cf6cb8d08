/*
 * Handles a tap on one entry of a file's action menu. The menu dialog is cancelled, the tapped
 * entry's text is read from the ListView, and a chain of exact, case-sensitive string comparisons
 * picks the action for the File given at construction. Actions reach the hosting fragment through
 * owner.fragment for its activity, buildUrl, playlist dialog state and streamDao. Delete and
 * Rename open a second dialog whose button listeners receive this listener. Text that matches no
 * branch does nothing beyond closing the menu.
 */
package com.belneren.filemanager;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.client2.udcu20ac$1;
import com.belneren.config.StreamEntry;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.images.WebImage;
import com.google.sample.castcompanionlibrary.utils.Utils;
import com.belneren.mediacenter.GseCastPlayer;
import com.belneren.mediacenter.GseMediaPlayer;
import com.belneren.mediacenter.MediaHelper;
import com.belneren.mediacenter.R;
import com.belneren.samba.MimeTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class FileMenuClickListener implements AdapterView.OnItemClickListener {

    /**
     * Not private, like file, so classes in this package, including the button listeners handed
     * this below, can read them.
     */
    final FileBrowserItemClickListener owner;
    private ListView listView;
    private AlertDialog dialog;
    final File file;


	FileMenuClickListener(
			FileBrowserItemClickListener filebrowseritemclicklistener,
			AlertDialog alertDialog, ListView listView, File file) {
		owner = filebrowseritemclicklistener;
		this.dialog = alertDialog;
		this.listView = listView;
		this.file = file;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Runs for every tap, including entries that match no branch.
		dialog.cancel();
		
		// Compared with equals, so the entry text must match a label below exactly, including case
		// and spacing.
		String mnu = listView.getItemAtPosition(position).toString();

		if (mnu.equals("Play")) {

			String mime = FileTypes.getMimeType(file);
			final Intent intent = new Intent(owner.fragment.getActivity(),
					GseMediaPlayer.class);

			if (mime != null)
				intent.setDataAndType(Uri.fromFile(file), mime);
			else
				intent.setDataAndType(Uri.fromFile(file), "*/*");

			final PackageManager pm = owner.fragment.getActivity()
					.getPackageManager();
			// If nothing resolves the intent, a toast is shown instead of starting it; a failure
			// while starting shows the same message with the exception text appended.
			final List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
			if (apps.isEmpty()) {
				Toast.makeText(owner.fragment.getActivity(),
						R.string.cantopenfile, Toast.LENGTH_SHORT).show();
			} else {
				try {
					owner.fragment.getActivity().startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(
							owner.fragment.getActivity(),
							owner.fragment.getString(R.string.cantopenfile)
									+ e.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
			}

		} else if (mnu.equals("Preview")) {

			// The static MimeTypes.currentPath is set before buildUrl, which receives only the file
			// name. The same order is kept in Stream and Cast.
			MimeTypes.currentPath = file.getAbsolutePath();
			String filename = file.getName();

			String fileurl = owner.fragment.buildUrl(filename);

			// LAUNCH A NEW ACTIVITY TO DISPLAY IMAGE
			Intent intent = new Intent(owner.fragment.getActivity(),
					PictureActivity.class);
			// The URL from buildUrl reaches PictureActivity under the extra key droid_picture.
			intent.putExtra("droid_picture", fileurl);
			owner.fragment.startActivity(intent);

		} else if (mnu.equals("Stream")) {

			// Any exception while building the share dialog is caught and dropped, so a failure
			// shows nothing.
			try {

				dialog.cancel();
				MimeTypes.currentPath = file.getAbsolutePath();
				String filename = file.getName();

				String fileurl = owner.fragment.buildUrl(filename);

				LayoutInflater inflater2 = owner.fragment.getActivity()
						.getLayoutInflater();
				View dialoglayout2 = inflater2.inflate(
						R.layout.customdialog2, null);

				AlertDialog.Builder adbu = new AlertDialog.Builder(owner.fragment
						.getActivity(), AlertDialog.THEME_HOLO_LIGHT);
				adbu.setView(dialoglayout2);

				TextView tx = (TextView) dialoglayout2
						.findViewById(R.id.diatxt);
				tx.setMovementMethod(LinkMovementMethod.getInstance());// makes
																		// the link
																		// clickable
				tx.setText(Html
						.fromHtml("<br>" + "Access this link anywhere from local Network" + "<br><br>" + "<a href=\""
								+ fileurl + "\">" + fileurl + "</a><br><br>"  + "OR Scan from another Device" + "<br>"));

				ImageView imgV = (ImageView) dialoglayout2.findViewById(R.id.image2);

				// A QR code of the same URL is drawn for another device to scan; if createQrCode
				// returns null, the launcher icon is shown in its place.
				Bitmap mBitmap = MediaHelper.createQrCode(owner.fragment.getActivity(), fileurl);

				if (mBitmap == null) {

					imgV.setImageResource(R.drawable.ic_launcher);

				} else {
					imgV.setImageBitmap(mBitmap);
				}
				adbu.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.cancel();
					}
				});

				adbu.show();

			} catch (Exception i) {
			}

		} else if (mnu.equals("Cast")) {

			// ---------------------------------- CAST -------------------

			try {

				MediaTrack Subtitle = new MediaTrack.Builder(1, MediaTrack.TYPE_TEXT).setName("English Subtitle")
						.setSubtype(MediaTrack.SUBTYPE_SUBTITLES).setContentId("http://media-host.example/Elysium.vtt")
						.setLanguage("en-US").build();

				List<MediaTrack> tracks = new ArrayList<MediaTrack>();
				tracks.add(Subtitle);

				MimeTypes.currentPath = file.getAbsolutePath();
				String filename = file.getName();

				String fileurl = owner.fragment.buildUrl(filename);

				MediaMetadata movieMetadata = new MediaMetadata(
						MediaMetadata.MEDIA_TYPE_MOVIE);

				movieMetadata.addImage(new WebImage(
						Uri.parse("http://media-host.example/playstore/chromecast/256.png")));

				movieMetadata.addImage(new WebImage(
						Uri.parse("http://media-host.example/playstore/chromecast/256.png")));

				movieMetadata.putString(MediaMetadata.KEY_TITLE, filename);
				movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, "");
				movieMetadata.putString(MediaMetadata.KEY_STUDIO, "WATCHING ON CHROMECAST");

				// The media URL is the one from buildUrl, sent as a buffered stream with a content
				// type that MimeTypes derives from the file name; the title is the file name.
				MediaInfo mediaInfo = new MediaInfo.Builder(fileurl).setMetadata(movieMetadata)
						.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).setContentType(MimeTypes.getMimeType(filename))
						.build();

				Intent intent = new Intent(owner.fragment.getActivity(), GseCastPlayer.class);

				// GseCastPlayer receives the MediaInfo as the bundle from Utils.fromMediaInfo,
				// with shouldStart set to true. Only ActivityNotFoundException is caught here, and
				// it is printed as a stack trace.
				intent.putExtra("media", Utils.fromMediaInfo(mediaInfo));
				intent.putExtra("shouldStart", true);

				owner.fragment.startActivity(intent);

			} catch (ActivityNotFoundException anf) {
				anf.printStackTrace();
			}

			// ---------------------------------- CAST -------------------

		} else if (mnu.equals("Play/Open with other App")) {

			udcu20ac$1.Ü€(owner.fragment.getActivity(), file);

		} else if (mnu.equals("Add to M3U Playlist")) {

			// Entry with id 1, the absolute path, type M3U and the file name as label; it goes to
			// the playlist dialog rather than straight to the database.
			StreamEntry entry = new StreamEntry(1, file.getAbsolutePath(), "", "", "", "", "", "M3U",
					file.getName(), "", "", "", "");

			// A playlist dialog is built and shown only when the fragment holds none or its last
			// one is no longer showing, so a second one is not opened over a visible one.
			if (owner.fragment.dialog == null || !owner.fragment.dialog.isShowing()) {
				owner.fragment.dialog = FileBrowserFragment.buildPlaylistDialog(owner.fragment, entry, "M3U");
				owner.fragment.dialog.show();
			}

		} else if (mnu.equals("Add to favourites")) {

			final String label = file.getName();
			final String uri = file.getAbsolutePath();

			// The id is the path's hashCode, so the same path always yields the same id; the DAO
			// is opened only around this single insert.
			StreamEntry entry = new StreamEntry(uri.hashCode(), uri, "", "", "", "", "", "favourites", label, "", "", "", "");
			owner.fragment.streamDao.open();
			owner.fragment.streamDao.insertStream(entry);
			owner.fragment.streamDao.close();

		} else if (mnu.equals("Delete")) {

			dialog.cancel();

			LayoutInflater inflater = owner.fragment.getActivity().getLayoutInflater();
			View dialoglayout = inflater.inflate(R.layout.customdialogmessage, null);

			TextView txttile = (TextView) dialoglayout.findViewById(R.id.textView1);

			txttile.setText("\n Are you sure?");

			// DeleteFileListener2 runs on Yes and CloseDialogListenerB on No; both are given this
			// listener.
			new AlertDialog.Builder(new ContextThemeWrapper(owner.fragment.getActivity(), R.style.AlertDialogCustom))
					.setView(dialoglayout).setPositiveButton("Yes", new DeleteFileListener2(this))
					.setNegativeButton("No", new CloseDialogListenerB(this)).show();

		} else if (mnu.equals("Rename")) {

			dialog.cancel();

			LayoutInflater li = owner.fragment.getActivity().getLayoutInflater();
			View dialoglayout = li.inflate(R.layout.customdialogrename, null);
			TextView txttile = (TextView) dialoglayout.findViewById(R.id.textView1);
			// The field starts with the current name, and RenameFileListener receives both this
			// listener and this EditText.
			final EditText rn = (EditText) dialoglayout.findViewById(R.id.rename);
			rn.setText(file.getName());
			txttile.setText("\n Type new name");

			new AlertDialog.Builder(new ContextThemeWrapper(owner.fragment.getActivity(), R.style.AlertDialogCustom))
					.setView(dialoglayout).setPositiveButton("Rename", new RenameFileListener(this, rn))
					.setNegativeButton("Cancel", new CloseDialogListener(this)).show();

		}

	}

}
