/*
 * Shows the entries of an SMB listing: each row takes an SmbFile and fills in a display name, a
 * size for files, a last-modified date and an icon. Rows come from file_browserlist and keep their
 * child views in an SmbViewHolder tag. The icon starts as folder48, becomes a drive icon for short
 * names ending in $/ at the server root, follows the extension for files, and falls back to
 * type_unknown when neither applies. SmbExceptions from these queries are printed, and the row
 * keeps whatever was set before the exception.
 */
package com.belneren.filemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dropbox.client2.c.uccu152;
import com.belneren.mediacenter.R;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Locale;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public final class SmbFileListAdapter extends ArrayAdapter {

	private Context context;
	private ArrayList<SmbFile> files;
	
    public SmbFileListAdapter(Context context, ArrayList<SmbFile> files) {
        super(context, R.layout.file_browserlist, files);
        this.context = context;
        this.files = files;
        context.getResources();
    }

    /**
     * Null for an out-of-range position, since any exception from get is dropped.
     */
    private SmbFile getFile(int position) {
    	SmbFile rv = null;
    	try {
    		rv = files.get(position);
    	} catch (Exception e) {}
    	return rv;
    }
    
    @Override
    public Object getItem(int position) {
    	return getFile(position);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// Default icon, kept for ordinary directories and whenever an SmbException is thrown
    	// before rm is reassigned.
    	int rm = R.drawable.folder48;
    	SmbFile file = getFile(position);
    	DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());
    	SmbViewHolder viewHolder;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.file_browserlist, parent,
					false);			
			viewHolder = new SmbViewHolder(convertView);
			convertView.setTag(viewHolder);	
		} else {
			viewHolder = (SmbViewHolder) convertView.getTag();
		}
		
		if (uccu152.udc.Üƒ > 0) viewHolder.dateView.setVisibility(View.VISIBLE); 
		else viewHolder.dateView.setVisibility(View.GONE);	    	
    	ImageView rowImage = viewHolder.rowImage;
		
		try {
			if ((file != null && (file.isDirectory()))) {
				String parentString = file.getParent();
				// short names ending in "$/" directly under the server are shown as drives
				if ((file.canRead() && parentString.equals("smb://")) || parentString.equals("smb://" + file.getServer()+"/")) {
					if (file.getName().length() < 4 && file.getName().endsWith("$/")) rm = R.drawable.drive;
				}
			} else {
				// A file gets an extension icon; an entry that is neither a file nor a directory
				// gets 0, which loads type_unknown below.
				if (file != null && file.isFile()) rm = FileTypes.iconForExtension(FilenameUtils.getExtension(file.getName()));
				else rm = 0;
			}
		} catch (SmbException e1) {
			e1.printStackTrace();
		}
		
		if (rm != 0) {
			try {
				Picasso.with(context).load(rm).error(R.drawable.ic_launcher).into(rowImage);
			} catch (Exception e) {
				Picasso.with(context).load(R.drawable.ic_launcher).into(rowImage);
			}			
		} else {		
			Picasso.with(context).load(R.drawable.type_unknown).into(rowImage);
		}	
    	
		try {
			// Directories show an empty size line rather than an entry count.
			if (file.isFile()) viewHolder.bottomView.setText(FileUtils.byteCountToDisplaySize(file.length()));
			else viewHolder.bottomView.setText("");
		} catch (SmbException e) {
			e.printStackTrace();
		}    
		
		// Names under 4 characters turn $/ into a colon, so "C$/" shows as "C:". Longer names lose
		// $/, $ and /, so "Share$/" shows as "Share" and "docs/" as "docs".
		if (file.getName().length() < 4) viewHolder.topView.setText(file.getName().replace("$/", ":")); else viewHolder.topView.setText(file.getName().replace("$/", "").replace("$", "").replace("/", ""));

		try {
			// Dates whose formatted text contains "/1970 " are left blank; all others show as
			// short date and time in the default locale.
			if (dateFormat.format(file.lastModified()).contains("/1970 ")) viewHolder.dateView.setText(""); else viewHolder.dateView.setText(dateFormat.format(file.lastModified()));
		} catch (SmbException e) {
			e.printStackTrace();
		}
    	
    	return convertView;
    }
    
    /**
     * Holds the four child views, found once per inflated row.
     */
    static final class SmbViewHolder {
		TextView topView;
		TextView bottomView;
		TextView dateView;
		ImageView rowImage;

		SmbViewHolder(View row) {
			this.topView = (TextView) row.findViewById(R.id.top_view);
			this.bottomView = (TextView) row.findViewById(R.id.bottom_view);
			this.dateView = (TextView) row.findViewById(R.id.dateview);
			this.rowImage = (ImageView) row.findViewById(R.id.row_image);
		}
	}
    

}
