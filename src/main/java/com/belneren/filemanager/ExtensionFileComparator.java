/*
 * Orders path strings for sorting. Directories come first and compare by lower-cased path. Files
 * without an extension come next, also by lower-cased path. Files with an extension come last,
 * ordered by extension with case kept and then by lower-cased path. Each string is turned into a
 * File and checked on disk.
 */
package com.belneren.filemanager;

import java.io.File;
import java.util.Comparator;

import org.apache.commons.io.FilenameUtils;

final class ExtensionFileComparator
  implements Comparator<String>
{
  public final int compare(String path1, String path2)
  {
    File file1 = new File(path1);
    File file2 = new File(path2);
    // -1 stays as the result for a directory before a file, and for an extensionless file before
    // one that has an extension.
    int result = -1;
    if ((file1.isDirectory()) && (file2.isDirectory()))
    {
     
      result = path1.toLowerCase().compareTo(path2.toLowerCase());
    }
    else
    {
      if (!file1.isDirectory())
      {
        if (!file2.isDirectory())
        {
          String extension1 = FilenameUtils.getExtension(file1.getName());
          String extension2 = FilenameUtils.getExtension(file2.getName());
          if ((extension1.equals("")) && (extension2.equals("")))
          {
        
            result = path1.toLowerCase().compareTo(path2.toLowerCase());
          }
          else if (!extension1.equals(""))
          {
            if (!extension2.equals("")) {
            
              // Example: a.txt against b.mp3 compares txt with mp3, which gives a positive result,
              // so b.mp3 comes first.
              result = extension1.compareTo(extension2);
              if (result == 0)
            
                result = path1.toLowerCase().compareTo(path2.toLowerCase());
            } 
            else {
              result = 1;
            }
          }
        }
      		else
      		{
      			result = 1;
      		}
      
      }
      
    }
    return result;
  }
  
}
