package com.belneren.fragments;

import android.view.View;

import jcifs.smb.SmbFile;

final class ParentDirClickListener2 implements View.OnClickListener {
	private SambaBrowserFragment fragment;

	ParentDirClickListener2(SambaBrowserFragment paramSambaBrowserFragment) {
		this.fragment = paramSambaBrowserFragment;
	}

	public final void onClick(View paramView) {
		SmbFile localSmbFile = SambaBrowserFragment.currentFile;
		if (!localSmbFile.getParent().equals("smb://"))
			fragment.navigateTo(localSmbFile.getParent());
	}
}
