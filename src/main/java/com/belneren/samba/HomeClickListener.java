package com.belneren.samba;

import android.view.View;

import jcifs.smb.SmbFile;

final class HomeClickListener implements View.OnClickListener  {

	private SambaFragmentBrowse outer;

	HomeClickListener(SambaFragmentBrowse outer){
		this.outer=outer;
	}
	@Override
	public final void onClick(View v) {
		SmbFile smbfile = outer.currentFile;
		outer.navigateTo(smbfile.getServer());
	}
}
