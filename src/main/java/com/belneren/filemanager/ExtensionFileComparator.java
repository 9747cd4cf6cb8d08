package com.belneren.filemanager;

import java.io.File;
import java.util.Comparator;

import org.apache.commons.io.FilenameUtils;

/**
 * Orders directory pairs by lowercased path. Files go by extension, then by lowercased path.
 */
final class ExtensionFileComparator
  implements Comparator
{
  public final int compare(Object paramObject1, Object paramObject2)
  {
    String str1 = (String)paramObject1;
    String str2 = (String)paramObject2;
    File localFile1 = new File(str1);
    File localFile2 = new File(str2);
    // The -1 default covers two cases: a directory compared with a file, and a file without an
    // extension compared with one that has one. Both sort first.
    int i = -1;
    if ((localFile1.isDirectory()) && (localFile2.isDirectory()))
    {
     
      i = str1.toLowerCase().compareTo(str2.toLowerCase());
    }
    else
    {
      if (!localFile1.isDirectory())
      {
        if (!localFile2.isDirectory())
        {
          String str3 = FilenameUtils.getExtension(localFile1.getName());
          String str4 = FilenameUtils.getExtension(localFile2.getName());
          if ((str3.equals("")) && (str4.equals("")))
          {
        
            i = str1.toLowerCase().compareTo(str2.toLowerCase());
          }
          else if (!str3.equals(""))
          {
            if (!str4.equals("")) {
            
              // Extensions are compared case-sensitively, so "PNG" sorts before "jpg" because
              // uppercase letters have lower code points.
              i = str3.compareTo(str4);
              if (i == 0)
            
                i = str1.toLowerCase().compareTo(str2.toLowerCase());
            } 
            else {
              // An extension-less second file sorts ahead of this one.
              i = 1;
            }
          }
        }
      		else
      		{
      			i = 1;
      		}
      
      }
      
    }
    return i;
  }
  
}
