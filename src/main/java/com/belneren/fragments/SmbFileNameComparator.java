package com.belneren.fragments;

import java.util.Comparator;

import jcifs.smb.SmbFile;

/**
 * Orders files by name, ignoring case. The task argument is ignored.
 */
final class SmbFileNameComparator implements Comparator {

	SmbFileNameComparator(SambaBrowserFragment.ListFilesTask task) {

	}

	@Override
	public final int compare(Object obj, Object obj2) {
		SmbFile file = (SmbFile) obj;
		SmbFile file1 = (SmbFile) obj2;
		return file.getName().compareToIgnoreCase(file1.getName());
	}
}
