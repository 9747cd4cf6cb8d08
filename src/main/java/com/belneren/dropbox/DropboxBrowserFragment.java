/*
 * Hosts a Dropbox file browser. onCreateView builds the list and buttons, creates the download
 * folders, restores saved tokens into an AndroidAuthSession and loads the root folder. Navigation
 * goes through loadPath, which either calls the session's Ü€ or runs LoadFilesTask; that task
 * calls listFiles on a worker thread and binds a new adapter when it finishes. currentPath,
 * entries and fileAdapter are static, so the listener classes and any instance share one browsing
 * state. onResume completes linking from AuthActivity.result and saves the tokens, and
 * downloadFile hands one entry to a DownloadRunnable on a new thread.
 */
package com.belneren.dropbox;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.DropboxAPI.Entry;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.android.AuthActivity;
import com.dropbox.client2.c.uccu152;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.belneren.config.StreamDao;
import com.belneren.filemanager.RemoteEntryAdapter;
import com.belneren.mediacenter.R;
import com.belneren.mediacenter.MediaHelper;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DropboxBrowserFragment extends Fragment {

	// Constants
	private static final String DROPBOX_APP_KEY = "YOUR_APP_KEY";
	private static final String DROPBOX_APP_SECRET = "YOUR_APP_SECRET";
	// Preferences
	static SharedPreferences prefs;

	// Current path of the Dropbox browser
	public static String currentPath;
	/**
	 * Replaced as a whole by each completed listing, and reset to an empty list by onCreateView.
	 * Every adapter built in this class wraps the list held here at that moment.
	 */
	public static ArrayList<Entry> entries;
	/**
	 * Holds the last value passed to updateLinkState. AuthButtonListener reads it to choose
	 * between unlinking and linking.
	 */
	boolean linked;

	static RemoteEntryAdapter fileAdapter;

	private ImageButton refreshButton;

	// Dropbox API
	DropboxAPI<AndroidAuthSession> dropboxApi;
	private Button authButton;

	private LoadFilesTask loadTask;

	private ProgressBar progressBar;

	boolean firstLoad = true;

	// Data elements
	ListView listView;

	/**
	 * Built when the fragment is constructed, before any view exists, and attached to the list in
	 * onCreateView.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new FileItemClickListener(
			this);

	private ImageButton homeButton;
	ImageButton backButton;

	private void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * When the session is not linked, this calls the session's Ü€ with the activity and leaves
	 * currentPath unchanged. When it is linked, currentPath must be set before the task starts,
	 * because listFiles lists currentPath rather than the task's own path.
	 */
	void loadPath(String path) {
		// We first check to see if we have any credentials before loading the
		// content
		if (!this.dropboxApi.getSession().isLinked()) {
			this.dropboxApi.getSession()
					.Ü€(this.getActivity());
		
		} else {
			currentPath = path;
			// We then start the asynchronous task that loads the file entries
			loadTask = new LoadFilesTask(path);
			try {
				// LoadFilesTask ignores its parameters, so this URL has no effect on the listing.
				// The checked MalformedURLException from the URL constructor still has to be
				// caught.
				loadTask.execute(new URL("http://WEWE.COM"));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs as a raw AsyncTask in this order: onPreExecute shows the spinner on the UI thread,
	 * doInBackground runs loadFiles on a worker thread, and onPostExecute hides the spinner and
	 * rebinds the list on the UI thread.
	 */
	final class LoadFilesTask extends AsyncTask {

		private DropboxBrowserFragment fragment;
		private String path;

		public LoadFilesTask(String path) {
			this.fragment = DropboxBrowserFragment.this;
			this.path = path;
		}

		/**
		 * The returned 0 is not read by onPostExecute, which takes its data from the static
		 * entries instead.
		 */
		private Integer loadFiles() {
			try {
				// listFiles returns an empty list on DropboxException, so a failed listing empties
				// entries and the list shows its empty view. Any other exception leaves entries
				// unchanged. The list on screen is replaced, not changed, off the UI thread.
				ArrayList<Entry> files = fragment.listFiles();
				// Writes the same path that loadPath already set, this time after the listing has
				// finished.
				currentPath = path;
				DropboxBrowserFragment.entries = files;
			} catch (Exception e) {
			}
			return 0;
		}

		@Override
		public final Object doInBackground(Object[] params) {
			return this.loadFiles();
		}

		@Override
		public final void onPostExecute(Object res) {
			// Hide the progress bar
			fragment.progressBar.setVisibility(View.GONE);
			// A new adapter is built each time, over the list the load put in entries.
			DropboxBrowserFragment.fileAdapter = new RemoteEntryAdapter(
					fragment.getActivity(), entries);
			fragment.listView.setAdapter(DropboxBrowserFragment.fileAdapter);
		}

		@Override
		protected final void onPreExecute() {
			// Show the progress bar
			fragment.progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		public final void onProgressUpdate(Object[] values) {
		}
	}

	void setBackButtonVisible(boolean visible) {
		// INVISIBLE rather than GONE keeps the button's space in the layout.
		backButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Only linking triggers a load, which starts from the root folder. Unlinking changes the
	 * button text but leaves the current list on screen.
	 */
	void updateLinkState(boolean linked) {

		this.linked = linked;
		if (linked) {
			this.authButton.setText("Unlink from Dropbox");
			this.loadPath("/");
		} else {
			this.authButton.setText("Link with Dropbox");
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Only the file list gets a header, and no menu items are added here.
		if (v.getId() == R.id.list) {
			menu.setHeaderTitle("Chromecast");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dropbox_browser, null);
		((ActionBarActivity) getActivity())
				.getSupportActionBar()
				.setIcon(
						this.getArguments().getInt("ICON_FRAGMENT",
								R.drawable.ic_launcher));

		this.getActivity().getIntent();
		uccu152.udc.Ü€(this.getActivity());

		// A missing SD card only produces a short toast, and setup continues regardless.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(getActivity(), getString(R.string.sdcardnotfound),
					Toast.LENGTH_SHORT).show();
		}

		// mkdir creates a single level and no parents, so the three folders are made in this
		// order, each inside the previous one. A failure at any level only shows a toast.
		File folder = new File(Environment.getExternalStorageDirectory()
				+ "/Downloads");
		boolean success = true;
		if (!folder.exists()) {
			success = folder.mkdir();
		}
		if (!success) {
			Toast.makeText(getActivity(), "Download Directory creation fail",
					Toast.LENGTH_LONG).show();
		}

		// Downloads/Gsemedia/
		File gsemedia_folder = new File(
				Environment.getExternalStorageDirectory() + "/Downloads/Gsemedia");
		boolean gse_success = true;
		if (!gsemedia_folder.exists()) {
			gse_success = gsemedia_folder.mkdir();
		}
		if (!gse_success) {
			Toast.makeText(getActivity(), "Download Directory creation fail",
					Toast.LENGTH_LONG).show();
		}

		File subfolder = new File(Environment.getExternalStorageDirectory()
				+ "/Downloads/Gsemedia/Dropboxdownload");
		boolean success1 = true;
		if (!subfolder.exists()) {
			success1 = subfolder.mkdir();
		}
		if (!success1) {
			Toast.makeText(getActivity(), "Download Directory creation fail",
					Toast.LENGTH_LONG).show();
		}

		this.progressBar = (ProgressBar) rootView
				.findViewById(R.id.progressBar1);
		this.listView = (ListView) rootView.findViewById(R.id.list);
		this.listView.setEmptyView(rootView.findViewById(android.R.id.empty));
		this.listView.setOnItemClickListener(itemClickListener);

		// The statics are assigned through this. Setting an empty list and adapter gives the
		// ListView an adapter before any load completes.
		this.entries = new ArrayList<Entry>();
		this.fileAdapter = new RemoteEntryAdapter(getActivity(), entries);
		this.listView.setAdapter(this.fileAdapter);
		new StreamDao(getActivity());

		this.backButton = (ImageButton) rootView.findViewById(R.id.backbutton);
		this.backButton.setOnClickListener(new ParentDirClickListener(this));

		this.homeButton = (ImageButton) rootView.findViewById(R.id.homebutton);
		this.homeButton.setOnClickListener(new HomeButtonListener(this));

		this.refreshButton = (ImageButton) rootView
				.findViewById(R.id.refreshbutton);
		this.refreshButton.setOnClickListener(new RefreshButtonListener(this));

		this.registerForContextMenu(this.listView);

		AppKeyPair appKeys = new AppKeyPair(DROPBOX_APP_KEY,
				DROPBOX_APP_SECRET);
		AndroidAuthSession session = new AndroidAuthSession(appKeys);

		SharedPreferences prefs = getActivity().getSharedPreferences(
				"gsedropboxprefs", ActionBarActivity.MODE_PRIVATE);
		// These are the two keys onResume writes. A session is restored only when both values are
		// present and non-empty, and a missing preference reads as null.
		String accessKey = prefs.getString("ACCESS_KEY", null);
		String accessSecret = prefs.getString("ACCESS_SECRET", null);

		if (accessKey != null && accessSecret != null
				&& accessKey.length() != 0 && accessSecret.length() != 0) {
			// The "oauth2:" marker in the key slot means the secret slot holds an OAuth 2 token.
			// Any other key is treated as an OAuth 1 pair.
			if (accessKey.equals("oauth2:")) {
				session.setOAuth2AccessToken(accessSecret);
			} else {
				session.setAccessTokenPair(new AccessTokenPair(accessKey, accessSecret));
			}
		}

		this.dropboxApi = new DropboxAPI<AndroidAuthSession>(
				session);

		// When either constant starts with "CHANGE", only a toast is shown; otherwise the manifest
		// check runs. Neither branch stops the rest of setup.
		if (DROPBOX_APP_KEY.startsWith("CHANGE")
				|| DROPBOX_APP_SECRET.startsWith("CHANGE")) {
			showToast("You must apply for an app key and secret from developers.dropbox.com, and add them to the DBRoulette ap before trying it.");
		} else {
			// Check that an activity handles the Dropbox callback scheme
			Intent testIntent = new Intent(Intent.ACTION_VIEW);
			String scheme = "db-" + DROPBOX_APP_KEY;
			String uri = scheme + "://" + 1 + "/test";
			testIntent.setData(Uri.parse(uri));
			PackageManager pm = this.getActivity().getPackageManager();
			List<ResolveInfo> result = pm.queryIntentActivities(testIntent, 0);
			if (result.size() == 0) {
				showToast("URL scheme in your app's " + "manifest is not set up correctly. You should have a "
								+ "com.dropbox.client2.android.AuthActivity with the "
								+ "scheme: " + scheme);
			}
		}

		authButton = (Button) rootView.findViewById(R.id.auth_button);
		authButton.setOnClickListener(new AuthButtonListener(this));

		// updateLinkState(true) already calls loadPath("/"), so a linked session starts a second
		// load of the root on the next line. With an unlinked session, the next line calls the
		// session's Ü€ instead.
		this.updateLinkState(this.dropboxApi.getSession().isLinked());
		this.loadPath("/");

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		uccu152.udc.Ü€(this.getActivity());
		// AuthActivity.result is a static slot shared by the whole process. It is read and cleared
		// below, and accepted only when ACCESS_TOKEN, ACCESS_SECRET and UID are all non-empty.
		AndroidAuthSession session = this.dropboxApi.getSession();

		// Complete the Dropbox authentication if the auth activity returned
		// a result.
		Intent authIntent = AuthActivity.result;
		// a sign-in result is applied once
		AuthActivity.result = null;
		boolean validIntent = false;
		if (authIntent != null) {
			String accessTokenExtra = authIntent
					.getStringExtra("ACCESS_TOKEN");
			String accessSecretExtra = authIntent
					.getStringExtra("ACCESS_SECRET");
			String uidExtra = authIntent
					.getStringExtra("UID");
			if (accessTokenExtra == null || accessTokenExtra.equals("")
					|| accessSecretExtra == null
					|| accessSecretExtra.equals("") || uidExtra == null
					|| uidExtra.equals("")) {
				validIntent = false;
			} else {
				validIntent = true;
			}
		}

		// validIntent already guarantees that authIntent and all three extras are non-empty, so
		// the checks in this block pass on this path. Only IllegalStateException is caught here.
		if (validIntent) {
			try {
				Intent intent = authIntent;
				if (intent == null)
					throw new IllegalStateException();

				String accessToken = intent
						.getStringExtra("ACCESS_TOKEN");
				boolean hasAuthToken = !(accessToken == null || accessToken
						.length() == 0);
				if (!hasAuthToken) {
					throw new IllegalArgumentException(
							"Invalid result intent passed in. Missing access token.");
				}

				String accessSecret = intent
						.getStringExtra("ACCESS_SECRET");
				boolean hasAuthSecret = !(accessSecret == null || accessSecret
						.length() == 0);
				if (!hasAuthSecret) {
					throw new IllegalArgumentException(
							"Invalid result intent passed in. Missing access secret.");
				}

				String uid = intent
						.getStringExtra("UID");
				boolean hasUserId = !(uid == null || uid.length() == 0);
				if (!hasUserId) {
					throw new IllegalArgumentException(
							"Invalid result intent passed in. Missing uid.");
				}

				if (accessToken.equals("oauth2:")) {
					// If the key is set to "oauth2:", then we can assume the
					// token is for OAuth 2.
					session.setOAuth2AccessToken(accessSecret);
				} else {
					// Still support using old OAuth 1 tokens.
					session.setAccessTokenPair(new AccessTokenPair(
							accessToken, accessSecret));
				}

				// The token read back from the session decides what is stored. An OAuth 2 token is
				// saved as key "oauth2:" with the token as the secret; otherwise the OAuth 1 key
				// and secret are saved. onCreateView restores from the same two keys.
				String oauth2AccessToken = session.getOAuth2AccessToken();
				if (oauth2AccessToken != null) {
					SharedPreferences prefs = getActivity()
							.getSharedPreferences("gsedropboxprefs",
									ActionBarActivity.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("ACCESS_KEY", "oauth2:");
					editor.putString("ACCESS_SECRET", oauth2AccessToken);
					editor.commit();

				} else {
					AccessTokenPair oauth1AccessToken = session.getAccessTokenPair();
					if (oauth1AccessToken != null) {
						SharedPreferences prefs = getActivity()
								.getSharedPreferences("gsedropboxprefs",
										ActionBarActivity.MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("ACCESS_KEY", oauth1AccessToken.key);
						editor.putString("ACCESS_SECRET",
								oauth1AccessToken.secret);
						editor.commit();
					}
				}

				// Marks the fragment linked and, through updateLinkState, loads the root folder.
				this.updateLinkState(true);
			} catch (IllegalStateException e) {
				showToast("Couldn't authenticate with Dropbox:"
						+ e.getLocalizedMessage());
				Log.i("DropboxBrowser", "Error authenticating", e);
			}
		}
	}

	/**
	 * Lists the children of the static currentPath, not a parameter, with a limit of 1000 and
	 * child listing enabled. It runs on LoadFilesTask's worker thread. If metadata throws a
	 * DropboxException, nothing has been added yet, so the result is an empty list.
	 */
	public final ArrayList<Entry> listFiles() {
		ArrayList<Entry> results = new ArrayList<Entry>();
		try { // Get files and folder metadata from the current directory
			Entry folder = this.dropboxApi
					.metadata(currentPath, 1000, null, true, null);
			for (Entry child : folder.contents) {
				results.add(child);
			}
			return results;
		} catch (DropboxException e) {
			e.printStackTrace();
		}

		return results;

	}

	public final void downloadFile(Entry file) {
		// The target is plain concatenation, so dropboxDownloadDir must end with a separator. For
		// example, a directory "/x/" and a file named a.mp3 give "/x/a.mp3".
		String targetFileName = MediaHelper.dropboxDownloadDir
				+ file.fileName();
		// The entry's hashCode becomes the notification id, and DownloadRunnable posts its final
		// state under that same id.
		int notificationId = file.hashCode();
		final NotificationManager notificationManager = (NotificationManager) getActivity()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(
				getActivity());
		builder.setContentTitle("Downloading " + file.fileName() + " ...")
				.setContentText("Download in progress")
				.setSmallIcon(R.drawable.ic_about);


		Toast.makeText(getActivity(), "Check progress on Notification",
				Toast.LENGTH_SHORT).show();
		// Download in the background
		new Thread(new DownloadRunnable(this, targetFileName, file, builder,
				notificationManager, notificationId)).start();

		// This toast appears as soon as the thread has started, not when the file is written. The
		// actual outcome is shown only in the notification.
		Toast.makeText(getActivity(),
				"Complete download at : " + targetFileName, Toast.LENGTH_LONG)
				.show();
	}
}
