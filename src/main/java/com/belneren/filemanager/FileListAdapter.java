/*
 * Array adapter that renders each path string as a row with the name, a size or entry count, the
 * modified time and an icon. Rows reuse their views through a holder kept in the view's tag. When
 * uccu152.udc.Ü€ is true, images, videos and .apk files get thumbnails from ThumbnailLoader. All
 * other icons are drawables chosen by setIcon and drawn with Picasso. The date column is shown
 * only when uccu152.udc.Üƒ is above zero.
 */
package com.belneren.filemanager;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dropbox.client2.c.uccu152;
import com.belneren.mediacenter.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public final class FileListAdapter extends ArrayAdapter {
    private Context context;
    private ArrayList<String> items;
    private Resources resources;

    public FileListAdapter(Context context, ArrayList<String> items) {
        super(context, R.layout.file_browserlistdialog, items);
        this.context = context;
        this.items = items;
        this.resources = context.getResources();
    }

    /**
     * Any exception from the lookup, such as an index out of range, yields an empty string instead
     * of propagating.
     */
    private String getItemPath(int position) {
        try {
            return this.items.get(position);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A folder that is readable and has at least one entry gets type_folder; otherwise, including
     * when list returns null, it gets type_folder_empty. Files take the icon mapped from their
     * extension. A 0 from that mapping, a null file, or a path that is neither file nor folder
     * falls through to type_unknown.
     */
    private void setIcon(File f, ImageView iconView) {
        int iconId = 0;
        if (f != null && f.isDirectory()) {
            String[] children = f.list();
            if (f.canRead() && children != null && children.length > 0) {
                iconId = R.drawable.type_folder;
            } else {
                iconId = R.drawable.type_folder_empty;
            }
        } else if (f != null && f.isFile()) {
            iconId = FileTypes.iconForExtension(FilenameUtils.getExtension(f.getName()));
        }
        if (iconId != 0) {
            // If Picasso throws while setting up the request, the launcher icon is loaded instead;
            // failures during loading are handled by error().
            try {
                Picasso.with(this.context).load(iconId).error(R.drawable.ic_launcher).into(iconView);
                return;
            } catch (Exception e) {
                Picasso.with(this.context).load(R.drawable.ic_launcher).into(iconView);
                return;
            }
        }
        Picasso.with(this.context).load(R.drawable.type_unknown).into(iconView);
    }

    public final Object getItem(int position) {
        return getItemPath(position);
    }

    /**
     * Reads the file system on each bind (isFile, length, list, lastModified), all on the calling
     * UI thread.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        FileViewHolder holder;
        File f = new File(getItemPath(position));
        // Built on every call, in the default locale, with short date and time styles.
        DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());
        if (convertView == null) {
            convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.file_browserlist, parent, false);
            holder = new FileViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FileViewHolder) convertView.getTag();
        }
        if (uccu152.udc.Üƒ > 0) {
            holder.dateText.setVisibility(View.VISIBLE);
        } else {
            holder.dateText.setVisibility(View.GONE);
        }
        if (uccu152.udc.Ü€) {
            ImageView iconView = holder.iconView;
            boolean isImage = FileTypes.isImage(f);
            boolean isVideo = FileTypes.isVideo(f);
            boolean isApp = f.getName().endsWith(".apk");
            if (isImage || isVideo) {
                iconView.setTag(f.getAbsolutePath());
                ThumbnailLoader.INSTANCE.load(f, iconView);
            } else if (isApp) {
                iconView.setTag(f.getAbsolutePath());
                // The three-argument load also gives ThumbnailLoader the package manager it needs
                // to read .apk icons.
                ThumbnailLoader.INSTANCE.load(f, iconView, this.context);
            } else {
                setIcon(f, iconView);
            }
        } else {
            setIcon(f, holder.iconView);
        }
        // Files show a size from FileUtils; for example, 2048 bytes gives "2 KB". Anything else,
        // including a path that does not exist, shows an entry count, or 0 when list returns null.
        // The count is followed directly by the files string, with no space added.
        if (f.isFile()) {
            holder.bottomText.setText(FileUtils.byteCountToDisplaySize(f.length()));
        } else {
            String[] children = f.list();
            holder.bottomText.setText((children != null ? children.length : 0) + this.resources.getString(R.string.files));
        }
        holder.nameText.setText(f.getName());
        // lastModified is 0 for a missing file, so such a row shows the epoch formatted in local
        // time.
        holder.dateText.setText(formatter.format(Long.valueOf(f.lastModified())));
        return convertView;
    }

    /**
     * Caches the four row views found once at inflation, so rebinding a recycled row skips
     * findViewById.
     */
    static final class FileViewHolder {
        TextView nameText;
        TextView bottomText;
        TextView dateText;
        ImageView iconView;

        FileViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.top_view);
            bottomText = (TextView) view.findViewById(R.id.bottom_view);
            dateText = (TextView) view.findViewById(R.id.dateview);
            iconView = (ImageView) view.findViewById(R.id.row_image);
        }
    }
}
