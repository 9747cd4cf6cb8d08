package com.belneren.fragments;

import android.content.ActivityNotFoundException;
import android.net.Uri;

import com.belneren.samba.MimeTypes;

import java.net.URLEncoder;

final class OpenWithRunnable implements Runnable {

	private OpenWithThread thread;

	OpenWithRunnable(OpenWithThread thread) {

		this.thread = thread;
	}

	@Override
	public final void run() {
		try {

			MimeTypes.currentPath = thread.listener.file.getPath();
			String urlResource = thread.listener.file.getPath();
			String url = thread.listener.owner.fragment.getStreamUrl(urlResource);
			Uri video = Uri.parse(URLEncoder.encode(url));
			thread.intent.setDataAndType(Uri.parse(url), "*/*");
			thread.listener.owner.fragment.startActivity(thread.intent);
		}

		catch (ActivityNotFoundException ex) {
			ex.printStackTrace();
		}
	}
}
