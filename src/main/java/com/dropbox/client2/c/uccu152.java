/*
 * Holds browser settings in static fields of udc, with defaults until udc.Ü€(Context) reads the
 * default preferences, plus three string pass-through methods. All readers see the same values.
 */
package com.dropbox.client2.c;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The file browsers' settings. udc.Ü€(Context) (re)loads them from the default preferences; the
 * browsers call it on create and resume.
 */
public final class uccu152 {

	public static class udc {
		/** Real thumbnails for image, video and APK rows. */
		public static boolean Ü€ = true;
		/** Above 0: rows show the date line. */
		public static int Üƒ = 1;
		/** Sort mode: 0 name, 1 extension, 2 size, 3 last modified. */
		public static int Üˆ = 0;
		/** Hidden (dot) files are listed. */
		public static boolean Ü = false;
		/** Home folder when the external storage is not a folder. */
		public static String ÜŠ = "/";

		public static void Ü€(Context context) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			Ü€ = prefs.getBoolean("browser_thumbnails", true);
			// The stored boolean becomes 1 or 0.
			Üƒ = prefs.getBoolean("browser_show_date", true) ? 1 : 0;
			// The setting is stored as a string; a non-numeric value throws NumberFormatException.
			Üˆ = Integer.parseInt(prefs.getString("browser_sort", "0"));
			Ü = prefs.getBoolean("browser_show_hidden", false);
			ÜŠ = prefs.getString("browser_home", "/");
		}

		// The player's mmsh / "t=" sources pass through these three; the text goes on unchanged
		// and becomes a source whose URI is that text, with no headers.
		public static String Ü€(String text) {
			return text;
		}

		public static String Üˆ(String text) {
			return text;
		}

		public static io.vov.vitamio.a.udc Üƒ(String text) {
			// The text goes on as it is, and the second argument is always null.
			return new io.vov.vitamio.a.udc(text, null);
		}
	}
}
