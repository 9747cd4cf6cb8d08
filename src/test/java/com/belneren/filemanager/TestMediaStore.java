package com.belneren.filemanager;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/** Test media store: answers a query with one row for each file the test added under that uri. */
public class TestMediaStore extends ContentProvider {

	static final List<Uri> uris = new ArrayList<Uri>();
	static final List<String> paths = new ArrayList<String>();

	static void add(Uri uri, String path) {
		uris.add(uri);
		paths.add(path);
	}

	@Override
	public boolean onCreate() {
		uris.clear();
		paths.clear();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(projection);
		for (int i = 0; i < paths.size(); i++) {
			if (!uris.get(i).equals(uri)) continue;
			Object[] row = new Object[projection.length];
			for (int c = 0; c < projection.length; c++) {
				if (projection[c].equals(MediaStore.MediaColumns.DATA)) row[c] = paths.get(i);
				else if (projection[c].equals(MediaStore.MediaColumns._ID)) row[c] = i + 1;
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
