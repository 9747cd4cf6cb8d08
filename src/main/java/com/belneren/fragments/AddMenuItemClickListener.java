/*
 * Handles the choices in the playlist's add popup menu. "single" or "M3U" is passed to
 * PlaylistFragment.createAddDialog, and the new dialog is stored in the fragment's shared dialog
 * field. A dialog that is already showing is never replaced, so only one add dialog can be open at
 * a time.
 */
package com.belneren.fragments;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.belneren.mediacenter.R;

final class AddMenuItemClickListener implements PopupMenu.OnMenuItemClickListener{
	 private PlaylistFragment fragment;
	 
	 AddMenuItemClickListener(PlaylistFragment fragment){
		 this.fragment=fragment;
	 }

		@Override
	    public final boolean onMenuItemClick(MenuItem item) {
	            switch (item.getItemId()) {
	            case R.id.ADD_SINGLESTREAM:
	                // The break lets the method fall through to the final return true. The click
	                // is still consumed, and the open dialog stays as it is.
	                if (fragment.dialog != null && fragment.dialog.isShowing()) {
	                    break;
	                }

	                fragment.dialog = fragment.createAddDialog(null, "single");
	                fragment.dialog.show();


	                return true;
	            case R.id.ADD_M3ULIST:
	                if (fragment.dialog != null && fragment.dialog.isShowing()) {
	                    break;
	                }

	                fragment.dialog = fragment.createAddDialog(null, "M3U");
	                fragment.dialog.show();
	                return true;
	             default:
	            }
	            // Ids that no case matches are also reported as handled.
	            return true;
	    }
}
