/*
 * Handles a tap on one entry of a file's action list: it cancels the list dialog, reads the tapped
 * entry's text and runs the branch whose label matches it exactly. Branches either launch an
 * activity (player, SMB browser, picture viewer, cast player), open a follow-up dialog whose
 * buttons are handled by the Delete, Rename and Stream listeners given this instance, or write a
 * StreamEntry through the fragment's streamDao. The owner fragment supplies the activity, SMB
 * credentials, buildUrl, dialog slot and DAO. Entry text that matches no label only closes the
 * list dialog.
 */
package com.belneren.fragments;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.images.WebImage;
import com.google.sample.castcompanionlibrary.utils.Utils;
import com.belneren.config.StreamEntry;
import com.belneren.filemanager.FileTypes;
import com.belneren.filemanager.PictureActivity;
import com.belneren.mediacenter.GseCastPlayer;
import com.belneren.mediacenter.GseMediaPlayer;
import com.belneren.mediacenter.MainActivity;
import com.belneren.mediacenter.MediaHelper;
import com.belneren.mediacenter.R;
import com.belneren.samba.MimeTypes;
import com.belneren.samba.SambaFragmentBrowse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class FileActionListener implements AdapterView.OnItemClickListener {
    /**
     * Package-visible, like file, so the dialog listeners built with this instance can reach the
     * fragment and the file.
     */
    final FileItemClickListener2 owner;
    private AlertDialog dialog;
    private ListView listView;
    final File file;

    FileActionListener(FileItemClickListener2 owner, AlertDialog dialog,
                       ListView listView, File file) {
        this.owner = owner;
        this.dialog = dialog;
        this.listView = listView;
        this.file = file;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
        dialog.cancel();
        // The entry's text is the only selector, compared with case-sensitive equals, so a label
        // shown in the list must match one of the strings below letter for letter.
        String item = listView.getItemAtPosition(position).toString();
        if (item.equals("Play")) {
            dialog.cancel();
            String mimetype = FileTypes.getMimeType(file);
            Intent intent = new Intent(owner.fragment.getActivity(), GseMediaPlayer.class);
            if (mimetype != null) {
                intent.setDataAndType(Uri.fromFile(file), mimetype);
            } else {
                intent.setDataAndType(Uri.fromFile(file), "*/*");
            }
            // queryIntentActivities checks for a matching activity before starting, so an
            // unresolvable intent gives the cantopenfile toast instead of an exception; a failure
            // during startActivity adds the exception message to that toast.
            if (owner.fragment.getActivity().getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                Toast.makeText(owner.fragment.getActivity(), R.string.cantopenfile, Toast.LENGTH_SHORT).show();
            } else {
                try {
                    owner.fragment.getActivity().startActivity(intent);
                } catch (Exception ex) {
                    Toast.makeText(owner.fragment.getActivity(), owner.fragment.getString(R.string.cantopenfile) + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // The interstitial is shown, and the next one loaded, only when an activity was
                // found.
                MainActivity.showInterstitial();
                MainActivity.loadInterstitialAd();
            }
        } else if (item.equals("Upload to SMB")) {
            dialog.cancel();
            MainActivity.showInterstitial();
            MainActivity.loadInterstitialAd();
            Intent intent = new Intent(owner.fragment.getActivity(), SambaFragmentBrowse.class);
            intent.putExtra("droid_serverip", owner.fragment.smbHost);
            intent.putExtra("droid_username", owner.fragment.smbUser);
            intent.putExtra("droid_password", owner.fragment.smbPassword);
            // Request code 3 marks this launch, so the fragment's result callback can tell the SMB
            // browser's reply apart; server, user and password go over as the droid_ extras.
            owner.fragment.startActivityForResult(intent, 3);
        } else if (item.equals("Preview")) {
            dialog.cancel();
            // The file's absolute path is stored in the static MimeTypes.currentPath before the
            // URL is built, because buildUrl receives only the file name.
            MimeTypes.currentPath = file.getAbsolutePath();
            String filename = file.getName();
            String url = owner.fragment.buildUrl(filename);
            Intent intent = new Intent(owner.fragment.getActivity(), PictureActivity.class);
            intent.putExtra("droid_picture", url);
            owner.fragment.startActivity(intent);
        } else if (item.equals("Stream")) {
            dialog.cancel();
            // Any exception while building the link dialog ends this branch with no dialog and no
            // message.
            try {
                MimeTypes.currentPath = file.getAbsolutePath();
                String filename = file.getName();
                String url = owner.fragment.buildUrl(filename);

                Context context = owner.fragment.getActivity();
                LayoutInflater inflater = owner.fragment.getActivity().getLayoutInflater();
                View layout = inflater.inflate(R.layout.customdialog2, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(owner.fragment.getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                builder.setView(layout);

                TextView textView = (TextView) layout.findViewById(R.id.diatxt);

                // LinkMovementMethod makes the anchor inside the Html text tappable; without it
                // the link would render but not open.
                textView.setMovementMethod(LinkMovementMethod.getInstance());

                textView.setText(Html.fromHtml("<br>Access this link anywhere from local Network<br><br>" +
                        "<a href=\"" + url + "\">" + url + "</a>" +
                        "<br><br>OR Scan from another Device<br>"));

                ImageView imageView = (ImageView) layout.findViewById(R.id.image2);

                // When no QR bitmap is made, the launcher icon fills the image view so the layout
                // is not left empty.
                final Bitmap bitmap = MediaHelper.createQrCode(context, url);
                if (bitmap == null) {
                    imageView.setImageResource(R.drawable.ic_launcher);
                } else {
                    imageView.setImageBitmap(bitmap);
                }

                builder.setPositiveButton("OK", new StreamOkListener(this));
                builder.show();
            } catch (Exception e) {

            }

        } else if (item.equals("Cast")) {
            dialog.cancel();
            try {
                MimeTypes.currentPath = file.getAbsolutePath();
                String filename = file.getName();
                String url = owner.fragment.buildUrl(filename);

                // Builds a text subtitle track with id 1 and language en-US.
                MediaTrack subtitle = new MediaTrack.Builder(1, MediaTrack.TYPE_TEXT)
                        .setName("English Subtitle").setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                        .setContentId("http://media.example/Elysium.vtt")
                        .setLanguage("en-US").build();
                List<MediaTrack> tracks = new ArrayList<MediaTrack>();
                tracks.add(subtitle);
                MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
                movieMetadata.addImage(new WebImage(Uri.parse("http://media.example/images/samba256.png")));
                movieMetadata.addImage(new WebImage(Uri.parse("http://media.example/images/samba256.png")));
                movieMetadata.putString(MediaMetadata.KEY_TITLE, filename);
                movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, "");
                movieMetadata.putString(MediaMetadata.KEY_STUDIO, "WATCHING ON CHROMECAST");

                // The cast content type is looked up by file name in MimeTypes and the stream is
                // marked buffered; the title shown is the file name.
                MediaInfo mMediaInfo = new MediaInfo.Builder(url).setMetadata(movieMetadata)
                        .setContentType(MimeTypes.getMimeType(filename))
                        .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).build();
                Intent intent = new Intent(owner.fragment.getActivity(), GseCastPlayer.class);
                // Utils.fromMediaInfo turns the MediaInfo into a Bundle so it can travel as an
                // intent extra; only ActivityNotFoundException is caught around the launch.
                intent.putExtra("media", Utils.fromMediaInfo(mMediaInfo));
                intent.putExtra("shouldStart", true);
                owner.fragment.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

        } else if (item.equals("Play/Open with other App")) {
            dialog.cancel();
            // The interstitial is shown before the hand-off call and the next one is loaded after
            // it.
            MainActivity.showInterstitial();
            udcu20ac$1.Ü€(owner.fragment.getActivity(), file);
            MainActivity.loadInterstitialAd();
        } else if (item.equals("Delete")) {
            dialog.cancel();
            LayoutInflater inflater = owner.fragment.getActivity().getLayoutInflater();
            View layout = inflater.inflate(R.layout.customdialogmessage, null);
            TextView txt = (TextView) layout.findViewById(R.id.textView1);
            txt.setText("\n Are you sure?");
            // Delete first asks for confirmation in a dialog styled through ContextThemeWrapper:
            // Yes goes to DeleteConfirmListener, No to DeleteCancelListener, both given this
            // instance.
            new AlertDialog.Builder(new ContextThemeWrapper(owner.fragment.getActivity(),
                    R.style.AlertDialogCustom))
                    .setView(layout).setPositiveButton("Yes", new DeleteConfirmListener(this))
                    .setNegativeButton("No", new DeleteCancelListener(this))
                    .show();


        } else if (item.equals("Rename")) {
            dialog.cancel();
            LayoutInflater layoutInflater = owner.fragment.getActivity().getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.customdialogrename, null);
            TextView txt = (TextView) view.findViewById(R.id.textView1);
            final EditText editText = (EditText) view.findViewById(R.id.rename);
            // The field starts with the current name so the user edits rather than retypes it;
            // RenameFileListener gets the EditText to read the new name when Rename is pressed.
            editText.setText(file.getName());
            txt.setText("\n Type new name");
            new AlertDialog.Builder(new ContextThemeWrapper(owner.fragment.getActivity(),
                    R.style.AlertDialogCustom))
                    .setView(view).setPositiveButton("Rename",
                    new RenameFileListener(this, editText))
                    .setNegativeButton("Cancel", new RenameCancelListener(this))
                    .show();

        }
        // Adds the file to an M3U playlist.
        else if (item.equals("Add to M3U Playlist")) {
            dialog.cancel();
            // The entry has id 1, the absolute path in the second slot, type "M3U" and the file
            // name, and is handed to the add-stream dialog.
            StreamEntry entry = new StreamEntry(1, file.getAbsolutePath(), "", "", "", "", "", "M3U", file.getName(), "", "", "", "");
            // A new dialog is made only when the fragment's dialog is null or not showing, so
            // repeated taps do not stack dialogs.
            if (!(owner.fragment.dialog != null && owner.fragment.dialog.isShowing())) {
                owner.fragment.dialog = FileBrowserFragment.createAddStreamDialog(owner.fragment, entry, "M3U");
                owner.fragment.dialog.show();
            }

        } else if (item.equals("Add to favourites")) {

            dialog.cancel();
            String fileName = file.getName();
            String path = file.getAbsolutePath();
            // The id is path.hashCode(), so the same path always yields the same id, and the entry
            // is typed "favourites"; open, insert and close bracket the single write.
            StreamEntry newEntry = new StreamEntry(path.hashCode(), path, "", "", "", "", "", "favourites", fileName, "", "", "", "");
            owner.fragment.streamDao.open();
            owner.fragment.streamDao.insertStream(newEntry);
            owner.fragment.streamDao.close();

        }

    }
}
