/*
 * Orders SmbFile objects by name, ignoring case, so "A.mkv" sorts before "b.txt"; the task
 * argument is not kept.
 */
package com.belneren.samba;

import java.util.Comparator;

import jcifs.smb.SmbFile;

final class FileNameComparator implements Comparator {
    FileNameComparator(SambaFragmentBrowse.BrowseTask task) {

    }

    public final int compare(Object first, Object second) {
        SmbFile firstFile = (SmbFile)first;
        SmbFile secondFile = (SmbFile)second;
        return firstFile.getName().compareToIgnoreCase(secondFile.getName());
    }
}
