/*
 * Array adapter for DropboxAPI.Entry items. Each entry is drawn as a row with its name, size,
 * modified text and an icon chosen from the folder flag or the file extension. It uses the same
 * row layout as the local file list. Like that list, it hides the date column unless
 * uccu152.udc.Üƒ is above zero.
 */
package com.belneren.filemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.c.uccu152;
import com.belneren.mediacenter.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

public final class RemoteEntryAdapter extends ArrayAdapter {
    private Context context;
    private ArrayList<DropboxAPI.Entry> entries;

    public RemoteEntryAdapter(Context context, ArrayList<DropboxAPI.Entry> entries) {
        super(context, R.layout.file_browserlist, entries);
        this.context = context;
        this.entries = entries;
        context.getResources();
    }

    /**
     * Any failed lookup, such as an index past the end, gives null instead of throwing.
     */
    private DropboxAPI.Entry getEntry(int position) {
        try {
            return this.entries.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    public final Object getItem(int position) {
        return getEntry(position);
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        RemoteViewHolder holder;
        // Unlike getItem, this reads entries directly, so the index must be in range.
        DropboxAPI.Entry remoteFile = this.entries.get(position);
        if (convertView == null) {
            convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.file_browserlist, parent, false);
            holder = new RemoteViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RemoteViewHolder) convertView.getTag();
        }
        if (uccu152.udc.Üƒ > 0) {
            holder.dateText.setVisibility(View.VISIBLE);
        } else {
            holder.dateText.setVisibility(View.GONE);
        }
        ImageView iconView = holder.iconView;
        int iconId;
        // Folders always get type_folder. Other entries map the extension of fileName through
        // FileTypes, and a 0 falls back to type_unknown.
        if (remoteFile != null && remoteFile.isDir) {
            iconId = R.drawable.type_folder;
        } else {
            iconId = FileTypes.iconForExtension(FilenameUtils.getExtension(remoteFile.fileName()));
        }
        if (iconId != 0) {
            // If Picasso throws while setting up the request, the launcher icon is used; load-time
            // failures go to error().
            try {
                Picasso.with(this.context).load(iconId).error(R.drawable.ic_launcher).into(iconView);
            } catch (Exception e) {
                Picasso.with(this.context).load(R.drawable.ic_launcher).into(iconView);
            }
        } else {
            Picasso.with(this.context).load(R.drawable.type_unknown).into(iconView);
        }
        // Folders leave the size line blank; files show the entry's size field as given, with no
        // formatting.
        if (remoteFile.isDir) {
            holder.bottomText.setText("");
        } else {
            holder.bottomText.setText(remoteFile.size);
        }
        holder.nameText.setText(remoteFile.fileName());
        // Strips a literal " +0000" from the modified text, so text ending "12:00:00 +0000" ends
        // "12:00:00"; other offsets are left as they are.
        holder.dateText.setText(remoteFile.modified.replace(" +0000", ""));
        return convertView;
    }

    static final class RemoteViewHolder {
        TextView nameText;
        TextView bottomText;
        TextView dateText;
        ImageView iconView;

        RemoteViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.top_view);
            bottomText = (TextView) view.findViewById(R.id.bottom_view);
            dateText = (TextView) view.findViewById(R.id.dateview);
            iconView = (ImageView) view.findViewById(R.id.row_image);
        }
    }
}
