package com.belneren.fragments;

import android.view.View;

import jcifs.smb.SmbFile;

final class ParentDirClickListener2 implements View.OnClickListener {
	private SambaBrowserFragment fragment;

	ParentDirClickListener2(SambaBrowserFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View view) {
		SmbFile currentFile = SambaBrowserFragment.currentFile;
		if (!currentFile.getParent().equals("smb://"))
			fragment.navigateTo(currentFile.getParent());
	}
}
