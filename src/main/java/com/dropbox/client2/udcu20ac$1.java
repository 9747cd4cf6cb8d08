/*
 * Lists a folder as sorted absolute paths, following the hidden-file setting in uccu152.udc, and
 * opens a file with whatever app the user picks from a chooser.
 */
package com.dropbox.client2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.belneren.filemanager.FileSorter;
import com.belneren.filemanager.FileTypes;
import com.belneren.mediacenter.R;
import com.dropbox.client2.c.uccu152;

import java.io.File;
import java.util.ArrayList;

/** The file browsers' file helpers: folder listing and opening a file in another app. */
public class udcu20ac$1 {

	/** The folder's entries as absolute paths, hidden ones per the setting, sorted per the sort setting. */
	public static ArrayList<String> Ü€(String dir) {
		ArrayList<String> list = new ArrayList<String>();
		File[] files = new File(dir).listFiles();
		// listFiles returns null for a path that isn't a readable folder, giving an empty list.
		if (files == null) return list;
		for (File f : files) {
			// Names starting with "." are kept only when uccu152.udc.Ü is true.
			if (uccu152.udc.Ü || !f.getName().startsWith(".")) list.add(f.getAbsolutePath());
		}
		// The entries are absolute already, so no folder is put before them.
		FileSorter.sort(list, "");
		return list;
	}

	/** Opens the file in another app chosen by the user; a toast when none can open it. */
	public static void Ü€(Context context, File file) {
		String mime = FileTypes.getMimeType(file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), mime != null ? mime : "*/*");
		// Checking first shows the toast instead of an empty chooser.
		if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
			Toast.makeText(context, R.string.cantopenfile, Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			context.startActivity(Intent.createChooser(intent, file.getName()));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.cantopenfile, Toast.LENGTH_SHORT).show();
		}
	}
}
