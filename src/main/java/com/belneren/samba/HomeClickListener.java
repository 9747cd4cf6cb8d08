/*
 * Home button listener that browses back to the server root of the folder currently shown.
 */
package com.belneren.samba;

import android.view.View;

import jcifs.smb.SmbFile;

final class HomeClickListener implements View.OnClickListener  {

	private SambaFragmentBrowse browse;

	HomeClickListener(SambaFragmentBrowse browse){
		this.browse=browse;
	}
	@Override
	public final void onClick(View v) {
		SmbFile smbfile = SambaFragmentBrowse.currentFile;
		browse.navigateTo(smbfile.getServer());
	}
}
