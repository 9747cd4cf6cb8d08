/*
 * Orders path strings for listings by asking the disk about each one: directories sort before
 * files, and within each group paths compare case-insensitively, so the folder "/b" precedes the
 * file "/A.txt".
 */
package com.belneren.filemanager;

import java.io.File;
import java.util.Comparator;

/**
 * Directories first, then files, each by lowercased path.
 */
final class NameFileComparator implements Comparator<String> {
	public final int compare(String s1, String s2) {
		boolean d1 = new File(s1).isDirectory();
		boolean d2 = new File(s2).isDirectory();
		if (d1 != d2) return d1 ? -1 : 1;
		return s1.toLowerCase().compareTo(s2.toLowerCase());
	}
}
