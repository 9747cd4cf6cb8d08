/*
 * Runs a one-time step per app version code. check() loads the package info; if the per-version
 * preference flag is unset, it sets the flag, switches the activity to sensor orientation and
 * starts InstallReportTask. On a background thread, that task posts the identifier from
 * getAndroidId and the package name as a form, then ignores the response. The packageInfo field is
 * filled by check() and read by the task, so check() must run first.
 */
package com.belneren.mediacenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public final class EulaChecker {
	private Activity activity;
	private InstallReportTask installTask;
	private String eulaKey = "appeula";
	PackageInfo packageInfo = null;

	public EulaChecker(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Returns null if the package manager cannot find this app's own package name; the stack trace
	 * is printed and nothing else handles the failure.
	 */
	private PackageInfo fetchPackageInfo() {
		PackageInfo info = null;
		try {
			info = this.activity.getPackageManager().getPackageInfo(
					this.activity.getPackageName(),
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info;
	}

	// Reads the Google services android_id and returns it as upper-case hex
	public static String getAndroidId(Context context) {
		String android_id = null;

		Uri URI = Uri.parse("content://com.google.android.gsf.gservices");
		final String ID_KEY = "android_id";
		String[] params = { ID_KEY };

		// Returns null when the cursor has no first row or fewer than two columns, because the
		// value is read from column index 1.
		Cursor c = context.getContentResolver().query(URI, null, null, params,
				null);
		if (!c.moveToFirst() || c.getColumnCount() < 2) {
			return android_id;
		}
		try {
			// Parses the decimal text and renders it in upper-case hex, so "255" becomes "ff" and
			// then "FF". Text that is not a number throws NumberFormatException, and null is
			// returned.
			android_id = Long.toHexString(Long.parseLong(c.getString(1)))
					.toUpperCase();
			return android_id;
		} catch (NumberFormatException e) {
			return android_id;
		}
	}

	public final void check() {
		this.packageInfo = fetchPackageInfo();
		// The key changes with every version code, so this runs once per version
		String versionKey = eulaKey + this.packageInfo.versionCode;
		SharedPreferences p = PreferenceManager
				.getDefaultSharedPreferences(this.activity);
		if (!p.getBoolean(versionKey, false)) {
			@SuppressWarnings("unused")
			String title = this.activity.getString(R.string.app_name) + " v"
					+ this.packageInfo.versionName;

			// The flag is committed before the report starts, so a report that fails or never
			// reaches the server is not retried for this version code.
			SharedPreferences.Editor editor = p.edit();
			editor.putBoolean(versionKey, true);
			editor.commit();
			this.activity
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			try {
				// The constructor's string argument is discarded. The URL given to execute reaches
				// doInBackground as urls but is not read there, because the post target is fixed
				// inside sendInstallReport.
				this.installTask = new InstallReportTask("");
				try {
					this.installTask.execute(new URL[] { new URL(
							"http://WEWE.COM") });
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			} catch (Exception localException) {
			}
		}
	}

	/**
	 * Extends AsyncTask without type arguments, so doInBackground takes and returns Object. Only
	 * doInBackground does any work; the other overrides are empty or defer to the superclass.
	 */
	final class InstallReportTask extends AsyncTask {
		public InstallReportTask(String paramString) {
			super();
		}

		/**
		 * Always returns 0. Network and other exceptions are caught and dropped, so nothing
		 * downstream can tell whether the post succeeded.
		 */
		private Integer sendInstallReport() {
			try {

				String deviceId = EulaChecker
						.getAndroidId(EulaChecker.this.activity);
				String packageName = EulaChecker.this.packageInfo.packageName;
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(
						"http://api.example/api/mediacenter/install.php");
				try {
					// Builds a URL-encoded form body with two fields, deviceid and pkname;
					// deviceid is whatever getAndroidId returned, including null.
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							2);
					nameValuePairs.add(new BasicNameValuePair("deviceid",
							deviceId));
					nameValuePairs
							.add(new BasicNameValuePair("pkname", packageName));
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					httpClient.execute(httpPost);
				} catch (ClientProtocolException e) {
				} catch (IOException e) {
				}
			} catch (Exception localException) {
			}
			return 0;
		}

		@Override
		public void onProgressUpdate(Object[] progress) {
		}

		@Override
		public Object doInBackground(Object[] urls) {
			return sendInstallReport();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public void onPostExecute(Object result) {
		}
	}
}
