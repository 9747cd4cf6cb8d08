package com.belneren.filemanager;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.io.File;

/**
 * Decodes one file on whatever thread runs it and posts the result through the handler.
 */
final class BitmapLoader implements Runnable {

	private ThumbnailLoader loader;
	private File file;
	private Handler handler;

	BitmapLoader(ThumbnailLoader loader, File f, Handler handler) {
		this.loader = loader;
		this.file = f;
		this.handler = handler;
	}

	@Override
	public final void run() {
		try {

			// Any exception means no message is sent. A null from loadThumbnail is still sent as
			// obj.
			final Bitmap bmp = ThumbnailLoader.loadThumbnail(loader, file);
			// send back the result to original thread by using handler
			Message out = Message.obtain();
			out.obj = bmp;
			handler.sendMessage(out);
		} catch (Exception e) {
			// cannot decode bitmap
		}
	}
}
