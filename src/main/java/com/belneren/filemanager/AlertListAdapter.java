/*
 * Supplies the rows of a menu dialog: each row is one label string from the list it was built
 * with, shown beside an icon picked from that label. getView inflates gsealertlist once per row
 * view and caches its two child views in an AlertViewHolder tag. It then walks a chain of label
 * tests in which the first match sets the icon. Two labels carry an app package name in
 * parentheses, and their icon is read from PackageManager, falling back to ic_launcher when no
 * such package is installed.
 */
package com.belneren.filemanager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneren.mediacenter.R;

import java.util.ArrayList;

public final class AlertListAdapter extends ArrayAdapter {

	private Context context;
	/**
	 * Same list object that the ArrayAdapter superclass receives, so the adapter's count and the
	 * lookups here read one shared list.
	 */
	private ArrayList<String> items;
	
    public AlertListAdapter(Context context, ArrayList<String> items) {
        super(context, R.layout.gsealertlist, items);
        this.context = context;
        this.items = items;
        context.getResources();
    }

    /**
     * Returns the label at position, or null when the index is outside the list, because any
     * exception from get is caught and dropped.
     */
    private String getItemText(int position) {
    	String rv = null;
    	try {
    		rv = items.get(position);
    	} catch (Exception e) {}
    	return rv;
    }
    
    /**
     * Overridden so callers read the plain label string back from the list.
     */
    @Override
    public Object getItem(int position) {
    	return getItemText(position);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	String txt = getItemText(position);
    	AlertViewHolder viewHolder;

		// First use of a row view inflates the layout and stores a holder in its tag; a recycled
		// view reuses that holder, so findViewById runs only once per row view.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.gsealertlist, parent,
					false);			
			viewHolder = new AlertViewHolder(convertView);
			convertView.setTag(viewHolder);	
		} else {
			viewHolder = (AlertViewHolder) convertView.getTag();
		}

		// Branches are tested in order and the first match wins; exact labels are compared trimmed
		// and case-insensitively, the others by substring. Every branch, including the final else,
		// sets an image, so a recycled row never keeps the previous label's icon.
		if (txt.trim().equalsIgnoreCase("Play")){
			
			viewHolder.rowImage.setImageResource(R.drawable.gse_menu_play);
			
		} else	if (txt.trim().contains("Restore To")){

			// the package name follows the "Restore To" label
			String packageName = txt.trim().replace("Restore To", "").replace("(", "").replace(")", "").trim();	
			
			// With the label "Restore To (pkg.name)", the replacements above leave "pkg.name",
			// which is looked up here; a name with no installed package lands in the catch below.
			PackageManager pm = this.context.getPackageManager();
			
			try{
				
				Drawable di = pm.getApplicationIcon(packageName);
				viewHolder.rowImage.setImageDrawable(di);
				
				
			} catch (PackageManager.NameNotFoundException e) {
				
				viewHolder.rowImage.setImageResource(R.drawable.ic_launcher);
			}
				
		} else	if (txt.trim().equalsIgnoreCase("Preview")){
			
			viewHolder.rowImage.setImageResource(R.drawable.gse_menu_play);
			
		}  else	if (txt.trim().equalsIgnoreCase("Copy to")){
			
			viewHolder.rowImage.setImageResource(R.drawable.folder64);
			
		} else	if (txt.trim().equalsIgnoreCase("Edit")){
			
			viewHolder.rowImage.setImageResource(R.drawable.gse_menu_rename);
			
		}else	if (txt.trim().contains("Restore Back To Original")){

			PackageManager pm2 = this.context.getPackageManager();

			// Strips the prefix and both parentheses, so "Restore Back To Original(pkg.name)"
			// becomes "pkg.name". This label does not contain "Restore To", so it is not caught by
			// that earlier branch.
			String packageName2 = txt.trim().replace("Restore Back To Original(", "").replace("(", "").replace(")", "").trim();		
			
			try{
				
				Drawable di2 = pm2.getApplicationIcon(packageName2);
				viewHolder.rowImage.setImageDrawable(di2);
				
				
			} catch (PackageManager.NameNotFoundException e) {
				
				viewHolder.rowImage.setImageResource(R.drawable.ic_launcher);
			}
			
		}else	if (txt.trim().equalsIgnoreCase("Explore server")){
			
			viewHolder.rowImage.setImageResource(R.drawable.gse_menu_samba);
			
			
		} else	if (txt.trim().contains("Cast")){

			viewHolder.rowImage.setImageResource(R.drawable.gse_menu_cast);
			
		} else if (txt.trim().contains("Backup/Restore ")) {
			
			viewHolder.rowImage.setImageResource(R.drawable.gse_menu_backup);
			
		} else if (txt.trim().equalsIgnoreCase("Upload to Dropbox")) {
			
			viewHolder.rowImage.setImageResource(R.drawable.gse_menu_dropbox);
			
		} else if (txt.trim().equalsIgnoreCase("Verify")) {

			viewHolder.rowImage.setImageResource(R.drawable.gse_menu_check);	
			
		} else if (txt.trim().equalsIgnoreCase("Upload to SMB")) {

			viewHolder.rowImage.setImageResource(R.drawable.gse_menu_upload);
			
		} else if (txt.trim().equalsIgnoreCase("Upload to FTP")) {

			viewHolder.rowImage.setImageResource(R.drawable.gse_menu_upload);
			
		} else	if (txt.trim().equalsIgnoreCase("Delete")){
			
			viewHolder.rowImage.setImageResource(R.drawable.gse_menu_delete);
			
		} else	if (txt.trim().contains("Delete (If you want)")){
			
			// Reached only for longer labels such as "Delete (If you want)", since a bare "Delete"
			// is already taken by the exact test above.
			viewHolder.rowImage.setImageResource(R.drawable.gse_menu_delete);
			
		} else	if (txt.trim().equalsIgnoreCase("Download to local")){
			
			viewHolder.rowImage.setImageResource(R.drawable.gse_menu_download);
			
		} else	if (txt.trim().equalsIgnoreCase("Rename")){
			
			viewHolder.rowImage.setImageResource(R.drawable.gse_menu_rename);
			
		}else	if (txt.trim().equalsIgnoreCase("Stream")){
			viewHolder.rowImage.setImageResource(R.drawable.gse_menu_wifi);
			
			
		}else	if (txt.trim().equalsIgnoreCase("Play/Open with other App")){
			// Tested before the "Play/Open" substring test below, though both give the play icon.
			viewHolder.rowImage.setImageResource(R.drawable.gse_menu_play);
			
		}else	if (txt.trim().contains("Play/Open")){
			viewHolder.rowImage.setImageResource(R.drawable.gse_menu_play);
			
		}else	if (txt.trim().contains("Open PlayList")){
			
			viewHolder.rowImage.setImageResource(R.drawable.gse_menu_m3u);
			
		} else	if (txt.trim().equalsIgnoreCase("Explore FTP server")){
			
			viewHolder.rowImage.setImageResource(R.drawable.gse_menu_ftp);
			
		} else	if (txt.trim().equalsIgnoreCase("Add to favourites")){
			
			viewHolder.rowImage.setImageResource(R.drawable.gse_menu_favourite);
			
		} else	if (txt.trim().equalsIgnoreCase("Location/info")){
			
			viewHolder.rowImage.setImageResource(R.drawable.gse_menu_info);
			
		} else	if (txt.trim().equalsIgnoreCase("Remove from favourites")){
			
			viewHolder.rowImage.setImageResource(R.drawable.gse_menu_favourite);
			
		} else	if (txt.trim().equalsIgnoreCase("info")){
			
			viewHolder.rowImage.setImageResource(R.drawable.gse_menu_info);
			
		} else {			
			
			// Any label that matches no test gets the launcher icon.
			viewHolder.rowImage.setImageResource(R.drawable.ic_launcher);
		}
		
		// The label is shown as given, untrimmed.
		viewHolder.topView.setText(txt);
    	
    	return convertView;
    }
    
    /**
     * Caches the row's label TextView and icon ImageView, found once by id when the row is
     * inflated.
     */
    static final class AlertViewHolder {
		TextView topView;
		ImageView rowImage;

		AlertViewHolder(View row) {
			this.topView = (TextView) row.findViewById(R.id.top_view);
			this.rowImage = (ImageView) row.findViewById(R.id.row_image);
		}
	}

}
