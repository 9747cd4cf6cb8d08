package com.belneren.fragments;

import java.util.Comparator;

import jcifs.smb.SmbFile;

/**
 * Orders files by name, ignoring case. The task argument is ignored.
 */
final class SmbFileNameSorter implements Comparator {

	SmbFileNameSorter(SambaBrowserFragment.ListFilesTask task) {

	}

	@Override
	public final int compare(Object obj, Object obj1) {
		SmbFile file = (SmbFile) obj;
		SmbFile file1 = (SmbFile) obj1;
		
		return file.getName().compareToIgnoreCase(file1.getName());
	}
}
