package com.belneren.filemanager;

import java.io.File;
import java.util.Comparator;

/**
 * Directories come first, ordered by lowercased path. Files follow by ascending length, and equal
 * lengths fall back to lowercased path.
 */
final class SizeFileComparator
  implements Comparator
{
  public final int compare(Object paramObject1, Object paramObject2)
  {
    String str1 = (String)paramObject1;
    String str2 = (String)paramObject2;
    File localFile1 = new File(str1);
    File localFile2 = new File(str2);
    // The -1 default puts a directory before a file, and the smaller file first.
    int i = -1;
    if ((localFile1.isDirectory()) && (localFile2.isDirectory()))
    {
      i = str1.toLowerCase().compareTo(str2.toLowerCase());
    }
    else if (localFile1.isDirectory())
    {
      // directories sort before files
    }
    else if (localFile2.isDirectory())
    {
      i = 1;
    }
    else
    {
      // File.length returns 0 for a missing file, so such entries sort as empty files.
      long l1 = localFile1.length();
      long l2 = localFile2.length();
      if (l1 == l2) {
        i = str1.toLowerCase().compareTo(str2.toLowerCase());
      } else if (l1 > l2){
        i = 1;
      }
    }
   return i;
  }
}
