/*
 * Shows a list of local files: each row turns a path string into a File and fills in its name, a
 * size or entry count, its last-modified date and an icon. Rows are inflated from file_browserlist
 * once and keep their child views in a FileViewHolder tag. Two flags in uccu152.udc decide whether
 * the date is visible and whether images, videos and .apk files get thumbnails from
 * ThumbnailLoader. Otherwise loadIcon picks a drawable and Picasso places it.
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

import com.belneren.mediacenter.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import com.dropbox.client2.c.uccu152;

public final class FileListAdapter2 extends ArrayAdapter {

	private Context context;
	private Resources resources;
	private ArrayList<String> paths;
	
    public FileListAdapter2(Context context, ArrayList<String> paths) {
        super(context, R.layout.file_browserlist, paths);
        this.context = context;
        this.paths = paths;
        this.resources = context.getResources();
    }

    /**
     * Out-of-range positions give an empty string instead of throwing, so getView builds a File
     * from "" rather than failing.
     */
    private String getPath(int position) {
    	String rv = "";
    	try {
    		rv = paths.get(position);
    	} catch (Exception e) {}
    	return rv;
    }
    
    @Override
    public Object getItem(int position) {
    	return getPath(position);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	File file = new File(getPath(position));		
    	// Built on each call: short date and short time in the device's default locale.
    	DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());
    	FileViewHolder viewHolder;
		
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.file_browserlist, parent,
					false);			
			viewHolder = new FileViewHolder(convertView);
			convertView.setTag(viewHolder);	
		} else {
			viewHolder = (FileViewHolder) convertView.getTag();
		}

		// A value of uccu152.udc.Üƒ above zero shows the date line; otherwise GONE removes it from
		// the row's layout.
		if (uccu152.udc.Üƒ > 0) viewHolder.dateView.setVisibility(View.VISIBLE); 
		else viewHolder.dateView.setVisibility(View.GONE);
		
		// When uccu152.udc.Ü€ is true, images and videos go to ThumbnailLoader.INSTANCE, .apk
		// files go to its overload that also takes the context, and everything else goes to
		// loadIcon. When it is false, every row uses loadIcon.
		if (uccu152.udc.Ü€) {		
	    	ImageView rowImage = viewHolder.rowImage;
			boolean isPicture = FileTypes.isImage(file);        
			boolean isVideo = FileTypes.isVideo(file);
			boolean isApk = file.getName().endsWith(".apk");
	
			if (isPicture || isVideo) {
				// The ImageView is tagged with the absolute path it now shows before the loader
				// receives it.
				rowImage.setTag(file.getAbsolutePath());
				ThumbnailLoader.INSTANCE.load(file, rowImage);
			} else if (isApk) {
				rowImage.setTag(file.getAbsolutePath());
				ThumbnailLoader.INSTANCE.load(file, rowImage, context);
			} else {		
				loadIcon(file, rowImage);
			}
		} else {
	    	ImageView rowImage = viewHolder.rowImage;
			loadIcon(file, rowImage);
		}
		    	
		// Files show a readable byte size. Anything else shows its entry count: a folder with 3
		// entries shows 3 followed by the files string, and a null result from File.list counts as
		// 0.
		if (file.isFile()) viewHolder.bottomView.setText(FileUtils.byteCountToDisplaySize(file.length()));
		else {
			String[] list = file.list();
			int size = 0; 
			if (list != null) size = list.length;
			viewHolder.bottomView.setText(size + resources.getString(R.string.files));
		}
		viewHolder.topView.setText(file.getName());
		viewHolder.dateView.setText(dateFormat.format(file.lastModified()));
    	
    	return convertView;
    }      
    
    /**
     * rm stays 0 when no drawable is chosen, which selects type_unknown at the end. A readable
     * directory with at least one entry gets type_folder; an empty, unreadable or unlistable one
     * gets type_folder_empty. A file's icon comes from FileTypes.iconForExtension, and a result of
     * 0 also falls back to type_unknown.
     */
    private void loadIcon(File file, ImageView rowImage) {                
    	int rm = 0;
    	
    	if (file != null && file.isDirectory()) {
    		String[] list = file.list();
    		if (file.canRead() && list != null && list.length > 0) rm = R.drawable.type_folder;
    		else rm = R.drawable.type_folder_empty;
    	} else {
    		if (file != null && file.isFile()) rm = FileTypes.iconForExtension(FilenameUtils.getExtension(file.getName())); 
    	}
    	
		if (rm != 0) {
			// Picasso's error drawable covers a failed load, and the catch loads ic_launcher if
			// the call itself throws.
			try {
				Picasso.with(context).load(rm).error(R.drawable.ic_launcher).into(rowImage);
			} catch (Exception e) {
				Picasso.with(context).load(R.drawable.ic_launcher).into(rowImage);
			}			
		} else {		
			Picasso.with(context).load(R.drawable.type_unknown).into(rowImage);
		}		
	}
    
    static final class FileViewHolder {
		TextView topView;
		TextView bottomView;
		TextView dateView;
		ImageView rowImage;

		FileViewHolder(View row) {
			this.topView = (TextView) row.findViewById(R.id.top_view);
			this.bottomView = (TextView) row.findViewById(R.id.bottom_view);
			this.dateView = (TextView) row.findViewById(R.id.dateview);
			this.rowImage = (ImageView) row.findViewById(R.id.row_image);
		}
	}

}
