/*
 * Orders path strings with directories first, then files by ascending length on disk; two
 * directories, or two files of equal length, compare by lower-cased path.
 */
package com.belneren.filemanager;

import java.io.File;
import java.util.Comparator;

final class SizeFileComparator
  implements Comparator<String>
{
  public final int compare(String path1, String path2)
  {
    File file1 = new File(path1);
    File file2 = new File(path2);
    // -1 stays as the result for a directory before a file, and for a shorter file before a longer
    // one, e.g. 10 bytes against 20 bytes.
    int result = -1;
    if ((file1.isDirectory()) && (file2.isDirectory()))
    {
      result = path1.toLowerCase().compareTo(path2.toLowerCase());
    }
    else if (file1.isDirectory())
    {
      // directories sort before files
    }
    else if (file2.isDirectory())
    {
      result = 1;
    }
    else
    {
      long length1 = file1.length();
      long length2 = file2.length();
      if (length1 == length2) {
        result = path1.toLowerCase().compareTo(path2.toLowerCase());
      } else if (length1 > length2){
        result = 1;
      }
    }
   return result;
  }
}
