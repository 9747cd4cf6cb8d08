/*
 * Keeps static state shared by several screens: the selected, pending and last stream channels and
 * the download folders. It also offers helpers that fetch a QR code bitmap, put a file thumbnail
 * or type icon on an ImageView, and read a web resource as text. SmbTarget presents the pending
 * channel as SMB settings, and fetchText keeps its last result per object.
 */
package com.belneren.mediacenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.belneren.config.StreamEntry;
import com.belneren.filemanager.FileTypes;
import com.belneren.filemanager.ThumbnailLoader;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;

import org.apache.commons.io.FilenameUtils;
import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class MediaHelper {

	public static int retryCount = 0;
	public static int activityCount = 0;
	public static boolean showHidden = true;
	public static String currentTitle = "";
	public static StreamEntry selectedChannel = null;
	public static StreamEntry pendingChannel = null;
	public static StreamEntry lastChannel = null;
	/**
	 * Every download folder sits under the external storage root, and the FTP and Dropbox ones are
	 * assigned in the static block below.
	 */
	public static String downloadDir = Environment.getExternalStorageDirectory()
		+ "/Downloads/Gsemedia/";	
	public static String sambaDownloadDir = Environment.getExternalStorageDirectory()
    + "/Downloads/Gsemedia/Sambadownload/";
	public static String dropboxDownloadDir;
	public static String ftpDownloadDir;
	/** Start folder of the local file tab. */
	public static String rootFolder = Environment.getExternalStorageDirectory().getAbsolutePath();
	/** Target of the local tab's "Upload to SMB": the SMB server being explored, if any. */
	public static final SmbTarget smbSettings = new SmbTarget();

	/**
	 * Each getter reads pendingChannel at call time and returns null when none is pending. The
	 * host comes from the entry's name and the user from its URL.
	 */
	public static final class SmbTarget {
		public String getHost() {
			return pendingChannel != null ? pendingChannel.getName() : null;
		}

		public String getUser() {
			return pendingChannel != null ? pendingChannel.getUrl() : null;
		}

		public String getPassword() {
			return pendingChannel != null ? pendingChannel.getPassword() : null;
		}
	}
	private String fetchedText = "";
	private static InputStream responseStream = null;	

	static {
		ftpDownloadDir = Environment.getExternalStorageDirectory()
	    + "/Downloads/Gsemedia/Ftpdownload/";	
		dropboxDownloadDir = Environment.getExternalStorageDirectory()
	    + "/Downloads/Gsemedia/Dropboxdownload/";
	}
	
	/**
	 * Makes a blocking network call on the caller's thread and decodes the chart service's
	 * response into a bitmap. An unknown host shows a no-connection toast and any other exception
	 * shows a generic toast; both cases return null.
	 */
	public static Bitmap createQrCode(Context context, String msg) {		
		Bitmap theBitmap = null;
		try {
		String qrURL = "http://chart.apis.google.com/chart?cht=qr&choe=UTF-8&chs=100x100&chld=L|4&chl="
				+ URLEncoder.encode(msg);
		URL url = new URL(qrURL);
		InputStream stream = (InputStream) url.getContent();
		 theBitmap = BitmapFactory.decodeStream(stream);	
		stream.close();
		} catch (UnknownHostException unknownHostException) {		
			Toast.makeText(context, "No internet connection", Toast.LENGTH_LONG).show();			
		} catch (Exception e) {			
			Toast.makeText(context, "Error generating QR code", Toast.LENGTH_LONG).show();			
		}
		return theBitmap;
	}
	/**
	 * Images, videos and .apk files are tagged with their absolute path and handed to
	 * ThumbnailLoader, and the .apk call also gets the context. Everything else gets a drawable
	 * through Picasso.
	 */
	public static void loadThumbnail(Context context, File aFile,
			ImageView imageView) {
		boolean isImageType = FileTypes.isImage(aFile);
		boolean isMediaType = FileTypes.isVideo(aFile);
		boolean isApkType = aFile.getName().endsWith(".apk");
		if (isImageType || isMediaType) {	
			imageView.setTag(aFile.getAbsolutePath());
			ThumbnailLoader.INSTANCE.load(aFile, imageView);
		} else if (isApkType) {			
			imageView.setTag(aFile.getAbsolutePath());
			ThumbnailLoader.INSTANCE.load(aFile, imageView, context);		
		} else {
			int iconResource = 0;		
			// A readable directory with at least one entry gets the folder icon. Unreadable, empty
			// or unlistable ones get the empty-folder icon.
			if (aFile != null && aFile.isDirectory()) {	
				String[] contents = aFile.list();
				if (aFile.canRead() && contents != null && contents.length > 0) {
					iconResource = R.drawable.type_folder;							
				} else {				
					iconResource = R.drawable.type_folder_empty;
				}
			} else if (aFile != null && aFile.isFile()) {
				String extension = FilenameUtils.getExtension(aFile.getName());
				iconResource = FileTypes.iconForExtension(extension);
			}
			// Zero, whether from iconForExtension or from a path that is neither file nor
			// directory, selects the unknown-type drawable.
			if (iconResource != 0) {	
				// If the Picasso call throws, the launcher icon is loaded instead, which is the
				// same drawable that error() uses for a failed load.
				try {
					Picasso.with(context).load(iconResource)
							.error(R.drawable.ic_launcher).into(imageView);						

				} catch (Exception e) {
					Picasso.with(context).load(R.drawable.ic_launcher).into(imageView);												

				}
			} else {
				Picasso.with(context).load(R.drawable.type_unknown).into(imageView);							
			}
		}
	}
	/**
	 * Runs a blocking HTTP GET on aLink and returns the body with every line, the last one
	 * included, ending in a newline. The response stream is held in the static responseStream,
	 * which all instances share.
	 */
	public final String fetchText(String aLink) {		
		String responseText = "";
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpRequest = new HttpGet(aLink);
			HttpEntity httpEntity = httpClient.execute(httpRequest).getEntity();
			responseStream = httpEntity.getContent();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Any failure while reading, including a null stream after a failed request, skips the
		// assignments below. The method then returns this object's previous result, or an empty
		// string on its first call.
		try {
			final BufferedReader reader = new BufferedReader(
					new InputStreamReader(responseStream, "UTF-8"), 8);
			final StringBuilder stringBuilder = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				stringBuilder.append(line + "\n");
			}
			responseStream.close();
			responseText = stringBuilder.toString();
			fetchedText = responseText;
		} catch (Exception e) {
			Log.e("Buffer Error", "Error converting result " + e.toString());
		}		
		return fetchedText;
}


}
