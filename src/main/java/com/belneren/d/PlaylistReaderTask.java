/*
 * Fetches playlist text off the main thread. doInBackground reads a local file or downloads an
 * HTTP(S) URL given as the first parameter. onPostExecute then passes the text to the listener, or
 * null for a null or unsupported URI.
 */
package com.belneren.d;

import android.os.AsyncTask;
import android.util.Log;

import com.belneren.mediacenter.MediaHelper;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public final class PlaylistReaderTask extends AsyncTask<String, Void, String> {

	private PlaylistResultListener listener;

	public PlaylistReaderTask(PlaylistResultListener listener) {
		super();
		this.listener = listener;
	}

	/**
	 * Never returns null: a missing file gives an empty string, and a read error returns what was
	 * read so far; FileReader decodes with the platform default charset.
	 */
	private static String readFile(String path) {
		StringBuffer fileData = new StringBuffer();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(path));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		if (reader == null) {
			return fileData.toString();
		}
		char[] buf = new char[1024];
		int numRead = 0;
		try {
			while ((numRead = reader.read(buf)) != -1) {
				String readData = String.valueOf(buf, 0, numRead);
				fileData.append(readData);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fileData.toString();
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		// Only the first parameter is used.
		String listUri = params[0];
		if (listUri != null) {
			if (listUri.startsWith("file:///") || listUri.startsWith("/")) {
				listUri = listUri.replace("file://", "");
				result = readFile(listUri);
			} else if (listUri.startsWith("http://")
					|| listUri.startsWith("https://")) {
				MediaHelper content = new MediaHelper();
				result = content.fetchText(listUri);
			} else {
				Log.w("PlaylistReader", "Supports only file and http protocols");
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// A null listener simply drops the result.
		if (listener != null) {
			listener.onResult(result);
		}
	}
}
