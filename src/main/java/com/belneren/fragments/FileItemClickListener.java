/*
 * Acts on the choice made in the context menu of one SMB file: it closes the menu dialog, reads
 * the clicked row's text and runs the matching action. Play, Cast and open-with each start a short
 * thread that posts the real work to the UI thread. Delete and Rename open a confirm dialog whose
 * listeners receive this object and read its file, entry and owner. Preview, Stream, download and
 * the two list additions run inline, so the listeners and runnables created here all share this
 * object's state.
 */
package com.belneren.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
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

import com.belneren.config.StreamDao;
import com.belneren.config.StreamEntry;
import com.belneren.filemanager.PictureActivity;
import com.belneren.mediacenter.MainActivity;
import com.belneren.mediacenter.MediaHelper;
import com.belneren.mediacenter.R;
import com.belneren.samba.MimeTypes;

import jcifs.smb.SmbFile;

final class FileItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * Read through owner.fragment by this class and by every listener and runnable it creates.
	 */
	final SmbItemClickListener owner;
	private AlertDialog dialog;
	private ListView listView;
	final SmbFile file;
	/**
	 * Supplies the SMB credentials that RenameConfirmListener uses to build the renamed file.
	 */
	final StreamEntry entry;

	FileItemClickListener(SmbItemClickListener parent, AlertDialog dialog,
			ListView listview, SmbFile file, StreamEntry streamEntry) {
		owner = parent;
		this.dialog = dialog;
		this.listView = listview;
		this.file = file;
		entry = streamEntry;

	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The menu dialog is cancelled before the row is read, so it closes even when the text
		// matches none of the actions below.
		dialog.cancel();
		// Actions are chosen by an exact, case-sensitive comparison of the row's text, so these
		// strings must match the menu entries word for word.
		String menuItem = listView.getItemAtPosition(position).toString();

		if (menuItem.equals("Play")) {
			dialog.cancel();
			// As with Cast and open-with, this hands off to a thread that only posts a runnable
			// back to the UI thread, so the player starts after this handler returns.
			Thread th = new PlayFileThread(this);
			th.start();
		} else if (menuItem.equals("Delete")) {
			dialog.cancel();
			LayoutInflater inflater = owner.fragment.getActivity()
					.getLayoutInflater();
			View dialogView = inflater.inflate(R.layout.customdialogmessage,
					null);

			TextView tvLabel = (TextView) dialogView
					.findViewById(R.id.textView1);

			tvLabel.setText("\n Are you sure?");

			AlertDialog.Builder b = new AlertDialog.Builder(
					new ContextThemeWrapper(owner.fragment.getActivity(),
							R.style.AlertDialogCustom));

			b.setView(dialogView);
			// DeleteConfirmListener gets this object and reads its file and owner to delete the
			// file and reload the listing.
			b.setPositiveButton("Yes", new DeleteConfirmListener(this));

			b.setNegativeButton("No", new NoDismissListener(this));

			b.show();

		} else if (menuItem.equals("Rename")) {
			dialog.cancel();
			LayoutInflater inflater = owner.fragment.getActivity()
					.getLayoutInflater();
			View dialogView = inflater.inflate(R.layout.customdialogrename,
					null);

			TextView tvLabel = (TextView) dialogView
					.findViewById(R.id.textView1);
			EditText et = (EditText) dialogView.findViewById(R.id.rename);
			// Prefilled with the current name; RenameConfirmListener reads the edited text when
			// Rename is pressed.
			et.setText(file.getName());
			tvLabel.setText("\n Type new name");

			AlertDialog.Builder b = new AlertDialog.Builder(
					new ContextThemeWrapper(owner.fragment.getActivity(),
							R.style.AlertDialogCustom));

			b.setView(dialogView);
			b.setPositiveButton("Rename", new RenameConfirmListener(this, et));

			b.setNegativeButton("Cancel", new CancelDismissListener(this));

			b.show();

		}

		else if (menuItem.equals("Preview")) {
			dialog.cancel();
			MimeTypes.currentPath = file.getPath();
			String url = owner.fragment.getStreamUrl(file.getPath());
			Intent intent = new Intent(owner.fragment.getActivity(),
					PictureActivity.class);
			intent.putExtra("droid_picture", url);
			owner.fragment.startActivity(intent);

		} else if (menuItem.equals("Download to local")) {
			dialog.cancel();

			// The interstitial is shown and the next one requested before the download runs,
			// whether or not the warning follows.
			MainActivity.showInterstitial();
			MainActivity.loadInterstitialAd();

			try {

				// Stored on the fragment so that DownloadWarningListener can start the same file
				// after the user confirms.
				owner.fragment.downloadFile = file;

				SambaBrowserFragment.preferences = PreferenceManager
						.getDefaultSharedPreferences(owner.fragment
								.getActivity());
				// The key defaults to false, so the warning appears until its OK has been pressed
				// once and has stored true.
				boolean showWarning = SambaBrowserFragment.preferences.getBoolean("showsambadownload",
						false);

				if (!showWarning) {
					LayoutInflater inflater = owner.fragment.getActivity()
							.getLayoutInflater();
					View dialogView = inflater.inflate(
							R.layout.customdialogmessage, null);

					TextView tvLabel = (TextView) dialogView
							.findViewById(R.id.textView1);

					tvLabel.setText("\n" + "- Download Samba file with WIFI can be slow" + "\n"
							+ "- Faster using wire LAN cable for Computers");

					AlertDialog.Builder b = new AlertDialog.Builder(
							new ContextThemeWrapper(
									owner.fragment.getActivity(),
									R.style.AlertDialogCustom));

					b.setView(dialogView);
					b.setPositiveButton("OK", new DownloadWarningListener(this));

					b.show();
				} else
					owner.fragment.startDownload(owner.fragment.downloadFile);

			} catch (Exception e) {
			}

		}

		else if (menuItem.equals("Stream")) {
			dialog.cancel();
			try {
				MimeTypes.currentPath = file.getPath();
				// The same URL is shown both as a clickable anchor and as a QR code, so another
				// device on the network can open it.
				String url = owner.fragment.getStreamUrl(file.getPath());

				LayoutInflater inflater = owner.fragment.getActivity()
						.getLayoutInflater();
				View dialogView = inflater.inflate(R.layout.customdialog2, null);

				AlertDialog.Builder builder;
				builder = new AlertDialog.Builder(
						owner.fragment.getActivity(),
						AlertDialog.THEME_HOLO_LIGHT);
				builder.setView(dialogView);
				TextView diaTxt = (TextView) dialogView
						.findViewById(R.id.diatxt);
				// Without LinkMovementMethod, the anchor produced by Html.fromHtml would be drawn
				// but would not respond to taps.
				diaTxt.setMovementMethod(LinkMovementMethod.getInstance());

				String strLink = "<br>Access this link anywhere from local Network"
						+ "<br><br><a href=\""
						+ url
						+ "\">"
						+ url
						+ "</a><br><br>OR Scan from another Device<br>";

				diaTxt.setText(Html.fromHtml(strLink));

				ImageView image = (ImageView) dialogView
						.findViewById(R.id.image2);
				Bitmap bitmap = MediaHelper.createQrCode(
						owner.fragment.getActivity(), url);
				// If no QR bitmap is produced, the launcher icon fills the image view instead.
				if (bitmap == null) {
					image.setImageResource(R.drawable.ic_launcher);
				} else
					image.setImageBitmap(bitmap);

				builder.setPositiveButton("OK", new OkDismissListener(this));

				builder.show();
			} catch (Exception e1) {

			}
		} else if (menuItem.equals("Cast")) {
			dialog.cancel();

			Thread th = new CastThread(this);
			th.start();

		}

		else if (menuItem.equals("Play/Open with other App")) {
			dialog.cancel();
			MainActivity.showInterstitial();
			MainActivity.loadInterstitialAd();

			Intent playIntent = new Intent(Intent.ACTION_VIEW);

			// The ACTION_VIEW intent carries no data yet; OpenWithRunnable sets the stream URL and
			// type on it, on the UI thread, before starting it.
			Thread th = new OpenWithThread(this, playIntent);
			th.start();

		} else if (menuItem.equals("Add to M3U Playlist")) {
			dialog.cancel();
			// Every M3U entry is built with id 1, the SMB path, the type M3U and the file name;
			// the DAO is opened, written once and closed.
			StreamEntry se = new StreamEntry(1, file.getPath(), "", "", "", "",
					"", "M3U", file.getName(), "", "", "", "");
			StreamDao streamDao = new StreamDao(owner.fragment.getActivity());
			streamDao.open();
			streamDao.insertStream(se);
			streamDao.close();
		} else if (menuItem.equals("Add to favourites")) {
			dialog.cancel();
			String name = file.getName();
			String path = file.getPath();
			// The id is the path's hashCode, so adding the same path twice always gives the same
			// id; the server path and the credentials are stored with it.
			StreamEntry favourite = new StreamEntry(path.hashCode(),
					owner.fragment.serverPath, owner.fragment.username, owner.fragment.password,
					"", "", "", "favourites",
					name, path, "", "", "");

			StreamDao streamDao = new StreamDao(owner.fragment.getActivity());
			streamDao.open();
			streamDao.insertStream(favourite);
			streamDao.close();

		}

	}
}
