package com.belneren.filemanager;

import java.io.File;
import java.util.Comparator;

final class LastModifiedComparator implements Comparator<String> {
    LastModifiedComparator() {
    }

    /**
     * Oldest first. Missing files report time 0 and sort first.
     */
    public final int compare(String s1, String s2) {
        return Long.valueOf(new File(s1).lastModified()).compareTo(Long.valueOf(new File(s2).lastModified()));
    }
}
