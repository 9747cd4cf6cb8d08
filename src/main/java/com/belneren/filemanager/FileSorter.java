/*
 * Reorders a list of entry names in place and returns that same list. The value of uccu152.udc.Üˆ
 * picks the comparator: 0 name, 1 extension, 2 size, 3 last modified; any other value leaves the
 * list untouched. For 1 to 3, the sorted names are added back so that directories come before
 * files, with each group keeping the comparator's order. A name counts as a directory when folder
 * joined with the name is one.
 */
package com.belneren.filemanager;

import com.dropbox.client2.c.uccu152;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public final class FileSorter
{
    private static Comparator<? super String> nameComparator = new NameFileComparator();
    private static Comparator<? super String> sizeComparator = new SizeFileComparator();
    private static Comparator<? super String> extensionComparator = new ExtensionFileComparator();
    private static final Comparator<? super String> modifiedComparator = new LastModifiedComparator();
    
    public static ArrayList<String> sort(ArrayList<String> names, String folder)
  {
    // j counts the directories placed so far and is the insertion index for the next one, so
    // directories stay in sorted order ahead of all files. Example: sorted [a.txt, dirB, c.mp3,
    // dirD] becomes [dirB, dirD, a.txt, c.mp3].
    int j = 0;
    String[] sorted = new String[names != null ? names.size() : 0];
    names.toArray(sorted);
 
    switch (uccu152.udc.Üˆ)
    {
    default:
        break;
    case 0:
      // Case 0 copies the sorted array back without moving directories to the front.
      Arrays.sort(sorted, nameComparator);
      names.clear();
      int l = sorted.length;
      for (int i1 = 0; i1 < l; i1++)
        names.add(sorted[i1]);
        break;
    case 3:
      Arrays.sort(sorted, modifiedComparator);
      names.clear();
      String[] arrayOfString3 = sorted;
      int n = arrayOfString3.length;
      for (int i2 = 0; i2 < n; i2++)
    {
        String str3 = arrayOfString3[i2];
        int i3 = j;
        if ((new File(folder + "/" + str3)).isDirectory())
        {
        int i9 = i3 + 1;
        names.add(i3, str3);
        j = i9;
      }
        else
        {
        names.add(str3);
        j = i3;
      }
    }
      break;
    case 2:
      Arrays.sort(sorted, sizeComparator);
      names.clear();
      String[] arrayOfString2 = sorted;
      int k = arrayOfString2.length;
      for (int i0 = 0; i0 < k; i0++)
    {
      String str2 = arrayOfString2[i0];
      int i4 = j;
      // The directory test joins folder and the name with "/".
      if ((new File(folder + "/" + str2)).isDirectory())
      {
      int i8 = i4 + 1;
      names.add(i4, str2); 
      j = i8;
    }
      else
      {
      names.add(str2);
      j = i4;
    }
  }
      break;
    case 1:
      Arrays.sort(sorted, extensionComparator);
      names.clear();
      String[] arrayOfString1 = sorted;
      int m = arrayOfString1.length;
      for (int i = 0; i < m; i++)
    {
        String str1 = arrayOfString1[i];
        int i5 = j;
        if ((new File(folder + "/" + str1)).isDirectory())
        {
        int i7 = i5 + 1;
        names.add(i5, str1); 
        j = i7;
      }
        else
        {
        names.add(str1);
        j = i5;
      }
    }
      break;
  }
    return names;
  }
}
