/*
 * Adapter that shows a list of FTPFile entries as rows of icon, name, size and timestamp, reusing
 * recycled row views through a ViewHolder kept in each view's tag. Icons are chosen from the
 * entry's directory flag or file extension and loaded with Picasso, with fallback drawables on
 * error. Whether the date column shows depends on a static value checked in getView.
 */
package com.belneren.network;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneren.filemanager.FileTypes;
import com.belneren.mediacenter.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.net.ftp.FTPFile;

public final class FtpFileAdapter extends ArrayAdapter {
    private Context context;
    private ArrayList<FTPFile> files;

    public FtpFileAdapter(Context context, ArrayList<FTPFile> files) {
        super(context, R.layout.file_browserlist, files);
        this.context = context;
        this.files = files;
        context.getResources();
    }

    /**
     * An out-of-range index yields null instead of an exception, so getItem never throws for a bad
     * position.
     */
    private FTPFile fileAt(int location) {
        FTPFile file = null;
        try {
            file = this.files.get(location);
            return file;
        } catch (Exception e) {
            return file;
        }
    }

    @Override
    public final Object getItem(int location) {
        return fileAt(location);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        int resourceId;
        FTPFile file = this.files.get(position);

        // A row is inflated only when no recycled view is offered; otherwise its holder is taken
        // back from the tag, skipping findViewById.
        if (convertView == null) {
            view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.file_browserlist, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder)convertView.getTag();
        }
        // The date column is visible only when Üƒ is above zero, and collapsed with GONE
        // otherwise.
        if (com.dropbox.client2.c.uccu152.udc.Üƒ > 0) {
            holder.dateView.setVisibility(View.VISIBLE);
        } else {
            holder.dateView.setVisibility(View.GONE);
        }
        ImageView img = holder.iconView;
        if (file == null || !file.isDirectory()) {
            resourceId = FileTypes.iconForExtension(FilenameUtils.getExtension(file.getName()));
        } else {
          resourceId  = R.drawable.type_folder;
        }
     // A resourceId of 0 gets the type_unknown drawable; a load error, or an exception from
     // Picasso, falls back to ic_launcher.
     if (resourceId != 0) {
        try {
            Picasso.with(this.context).load(resourceId).error(R.drawable.ic_launcher).into(img);
          } catch (Exception e) {
            Picasso.with(this.context).load(R.drawable.ic_launcher).into(img);
          }
         } else
          {
         Picasso.with(this.context).load(R.drawable.type_unknown).into(img);
          }
        if (file.isDirectory()) {
            holder.sizeView.setText("");
        } else {
           // byteCountToDisplaySize rounds down to whole units, so 1536 bytes shows as "1 KB".
           holder.sizeView.setText(FileUtils.byteCountToDisplaySize(file.getSize()));
        }
  holder.nameView.setText(file.getName());
        // hh is the 12-hour clock with no AM/PM marker, so 14:05 prints as 02:05, and M leaves the
        // month unpadded, as in 3.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-M-yyyy hh:mm:ss");
        holder.dateView.setText(dateFormat.format(file.getTimestamp().getTime()));
        return view;
    }

    /**
     * Caches a row's four child views so each lookup happens once per inflated row.
     */
    static final class ViewHolder {
        TextView nameView;
        TextView sizeView;
        TextView dateView;
        ImageView iconView;

        ViewHolder(View v) {
            this.nameView = (TextView) v.findViewById(R.id.top_view);
            this.sizeView = (TextView) v.findViewById(R.id.bottom_view);
            this.dateView = (TextView) v.findViewById(R.id.dateview);
            this.iconView = (ImageView) v.findViewById(R.id.row_image);
        }
    }
}
