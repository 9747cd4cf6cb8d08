/*
 * Browses local folders in a list and uploads a file to an SMB share. browseTo records the folder
 * in the static currentPath, shows it in the path label and starts a ListFilesTask. That task
 * fetches the names with udcu20ac$1.Ü€ off the UI thread, then replaces the static pathList and
 * fileAdapter on the UI thread. Because these fields are static, a new instance resumes at the
 * last folder until onDestroy clears currentPath. Picker results arrive in onActivityResult:
 * request 2 checks a local folder, and request 3 uploads currentFile to the chosen share on its
 * own thread with a notification.
 */
package com.belneren.fragments;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.client2.udcu20ac$1;
import com.dropbox.client2.c.uccu152.udc;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.belneren.config.StreamDao;
import com.belneren.config.StreamEntry;
import com.belneren.filemanager.FileListAdapter2;
import com.belneren.mediacenter.MainActivity;
import com.belneren.mediacenter.MediaHelper;
import com.belneren.mediacenter.R;
import com.belneren.samba.GseWebService;
import com.belneren.samba.MimeTypes;

import java.io.File;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

import org.apache.commons.io.FilenameUtils;

public class FileBrowserFragment extends Fragment {

	/**
	 * Intent extra key under which both pickers return the chosen folder.
	 */
	private static final String UPLOAD_DIRECTORY_REQUEST = "upload";
	boolean active = true;
	/**
	 * Set by the search menu item, and reset to false whenever the options menu is built.
	 */
	boolean searchRequested;

	/**
	 * Copied from MediaHelper.smbSettings in onCreateView and used to log on for uploads.
	 */
	public String smbHost;
	public String smbUser;
	public String smbPassword;
	public String smbPath;

	private ImageButton homeButton, refreshButton;
	ImageButton backButton;
	ListView listView;

	/**
	 * Source file for the request 3 upload. It must be set before that result arrives, since its
	 * name is read there.
	 */
	public  File currentFile;
	private TextView folderPathView;
	private ProgressBar progressBar;
	/**
	 * Upload target, set in onActivityResult for request 3.
	 */
	public  SmbFile smbFile;
	private VideoCastManager castManager;
	AlertDialog dialog;
	StreamDao streamDao;
	public String rootPath; 
	/**
	 * Static, so it outlives the fragment until onDestroy sets it back to null. onCreateView
	 * starts from it when set, and from rootPath otherwise.
	 */
	public static String currentPath = null;
	public static ArrayList<String> pathList = null;

	Handler handler;
	private AdapterView.OnItemClickListener itemClickListener;
	private ListFilesTask loadTask;

	/**
	 * Static and replaced by each ListFilesTask. The list view is pointed at each new adapter.
	 */
	static FileListAdapter2 fileAdapter;

	public FileBrowserFragment() {
		new SearchQueryListener2(this);
		// The handler and listeners are built here, before any view exists, and each holds this
		// fragment.
		handler = new UploadResultHandler(this);
		itemClickListener = new FileItemClickListener2(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.setHasOptionsMenu(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 2 comes from the local folder picker started by menu_add. The extra must be
		// present, because toString is called on it.
		if (2 == requestCode && data != null) {
			if (data.getExtras() != null) {
				Serializable chosenPath = data.getSerializableExtra(FileBrowserFragment.UPLOAD_DIRECTORY_REQUEST);
				File selectedDirectory = new File(chosenPath.toString());

				// A choice that is not a directory or can't be read is reported with a toast.
				if (!selectedDirectory.isDirectory()
						|| !selectedDirectory.canRead()) {
					Toast.makeText(getActivity(),
							"This Directory is Read-Only", Toast.LENGTH_LONG)
							.show();
				}
			}
		} else if (3 == requestCode && data != null && data.getExtras() != null) {
			/* Upload the current file into the selected SMB folder */
			String targetFolderPath = data.getSerializableExtra(FileBrowserFragment.UPLOAD_DIRECTORY_REQUEST).toString();
			
			// The domain is null. An empty user name was replaced by guest in onCreateView.
			NtlmPasswordAuthentication authentication = new NtlmPasswordAuthentication(
					null, smbUser, smbPassword);

			try {
				/** Target file on the share */
				smbFile = new SmbFile(targetFolderPath+ "/"+currentFile.getName(),authentication);
				
				/** Target folder */
				SmbFile targetFolder = new SmbFile(targetFolderPath
						+ "/", authentication);

				try {
					// The upload starts only when the target folder can be read; otherwise a
					// dialog reports it.
					if (targetFolder.canRead()) {
						SmbFile target = smbFile;
						String localPath = currentFile.getPath();
						smbPath = target.getPath();
						// The target's hash code serves as the notification id and is passed to
						// SmbUploadTask with the builder and the manager.
						int notificationId = target.hashCode();
						NotificationManager notificationManager = (NotificationManager) getActivity()
								.getSystemService(Context.NOTIFICATION_SERVICE);
						NotificationCompat.Builder builder = new NotificationCompat.Builder(getActivity());
						builder.setProgress(0, 0, false);
						builder.setContentTitle("Uploading " + smbFile.getName() + " ...")
								.setContentText("Upload in progress").setSmallIcon(R.drawable.ic_launcher);
						// The copy runs on the new Thread started below, not on the UI thread.
						Toast.makeText(getActivity(), "Check progress on Notification", Toast.LENGTH_SHORT).show();
						/**
						 * Local Path --> Smb Path
						 */
						new Thread(new SmbUploadTask(
								this,
								target,
								localPath,
								builder,
								notificationManager,
								notificationId)).start();
					} else {
						// Shown when canRead is false. OK dismisses it through
						// DismissClickListener.
						View v2 = getActivity().getLayoutInflater()
								.inflate(R.layout.customdialogmessage, null);
						TextView title = (TextView) v2
								.findViewById(R.id.textView1);
						title.setText("\n - SMB path is not readable");
						AlertDialog.Builder ad = new AlertDialog.Builder(
								new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom));
						ad.setView(v2)
								.setPositiveButton("OK",
										new DismissClickListener(this))
								.show();

					}
				} catch (SmbException e) {
					// SMB errors from canRead are only logged.
					e.printStackTrace();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

		}

		// Called for every request code, after the two cases above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		if (v.getId() == R.id.list) {
			menu.setHeaderTitle("Chromecast"); 
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu, menu);
		// Relies on castManager, which onResume sets.
		castManager.addMediaRouterButton(menu, R.id.media_route_menu_item);

		menu.findItem(R.id.menu_update).setVisible(true);
		menu.findItem(R.id.media_route_menu_item).setVisible(true);
		// A rebuilt menu clears any pending search request.
		searchRequested = false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.file_browser, null);
		getActivity().getIntent();
		udc.Ü€(getActivity());
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(getActivity(), getString(R.string.sdcardnotfound), Toast.LENGTH_SHORT).show();
		}
		
		smbHost = MediaHelper.smbSettings.getHost();
		smbUser = MediaHelper.smbSettings.getUser();
		// TextUtils.isEmpty also covers null, so a missing user becomes guest as well.
		if (TextUtils.isEmpty(smbUser)) {
			smbUser = "guest"; 
		}
		smbPassword = MediaHelper.smbSettings.getPassword();

		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		listView = (ListView) rootView.findViewById(R.id.list);
		listView.setEmptyView(rootView.findViewById(android.R.id.empty));
		listView.setOnItemClickListener(itemClickListener);
		folderPathView = (TextView) rootView.findViewById(R.id.folderpath);
		// A fresh empty list and adapter each time the view is made. ListFilesTask replaces both
		// when it ends.
		pathList = new ArrayList<String>();
		fileAdapter = new FileListAdapter2(getActivity(), pathList);
		listView.setAdapter(fileAdapter);
		rootPath = MediaHelper.rootFolder;
		/**
		 * Default Initial Starting Point. 
		 */
		String startPath = null;
		// currentPath survives in the static field, so a recreated view returns to the last
		// folder.
		if (currentPath == null){
			startPath = rootPath;
		}else {
			startPath = currentPath;
		}

		String tempPathAlt;
		try {	
			File f = new File(startPath);
			// An existing folder is used as is. For an existing file, the file and the activity
			// are passed to udcu20ac$1.Ü€ and udc.ÜŠ is used instead, as it is for a missing path
			// or any exception.
			if (f.exists() && f.isDirectory()) {
				tempPathAlt = f.getAbsolutePath();
			}else if (f.exists() && f.isFile()){ 
				FilenameUtils.getExtension(f.getName());
				udcu20ac$1.Ü€(getActivity(), f);
				tempPathAlt = udc.ÜŠ;
			}else {
				tempPathAlt = udc.ÜŠ;
			}
		} catch (Exception e2) {
			tempPathAlt = udc.ÜŠ; 
		}
		
		try {
			File f = new File(tempPathAlt);
			// Only an existing folder is browsed; otherwise the list stays empty and the empty
			// view shows.
			if (f.exists() && f.isDirectory()) {
				browseTo(f.getAbsolutePath());
			}
		} catch (Exception e) {
			Toast.makeText(getActivity(), "cannot load filesystem", Toast.LENGTH_SHORT).show();
		}

		streamDao = new StreamDao(getActivity()); 
		backButton = (ImageButton) rootView.findViewById(R.id.backbutton);
		backButton.setOnClickListener(new ParentDirClickListener(this));
		homeButton = (ImageButton) rootView.findViewById(R.id.homebutton);
		homeButton.setOnClickListener(new PathSelectClickListener(this));
		refreshButton = (ImageButton) rootView.findViewById(R.id.refreshbutton);
		refreshButton.setOnClickListener(new RefreshClickListener(this));
		// Registers the list so onCreateContextMenu runs for it and sets the header title.
		registerForContextMenu(listView);

		return rootView;
		
	}
	@Override
	public void onDestroy() {
		progressBar.setVisibility(ProgressBar.GONE);
		// Clearing the static path makes the next instance start from rootPath.
		currentPath = null;
		if (castManager != null)
			castManager.clearContext(getActivity());
		super.onDestroy();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) { 
		// currentPath must be non-null here. browseTo only starts the task, so setSelection below
		// looks the path up in the adapter that was current before the reload.
		case R.id.menu_update:
//			Grab a handle to the current folder  
			File temp = new File(currentPath);
			
//			Refresh if possible  
			browseTo(currentPath);
			listView.setSelection(fileAdapter.getPosition(temp.getPath()));

			break;
		case R.id.menu_search:

			// Only sets the flag; no search starts here.
			searchRequested = true;
			break;
		case R.id.menu_add:
			// Local folder picker; its choice comes back as request 2.
			startActivityForResult(new Intent(getActivity(), com.belneren.filemanager.fileexplorersambalocal.class), 2);
			break;
		}
		return true;
	}
	@Override
	public void onPause() {
		super.onPause();
		// Balances incrementUiCounter in onResume.
		castManager.decrementUiCounter();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		udc.Ü€(getActivity());
		// castManager is first set here, so onPause and onCreateOptionsMenu depend on an earlier
		// resume.
		castManager = MainActivity.getCastManager(getActivity());
		castManager.incrementUiCounter();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This does the same refresh as menu_update, once onCreateView has set listView and
		// fileAdapter and while currentPath is set (a pager may call it before or after those).
		if (isVisibleToUser && listView != null && currentPath != null){
			// Grab a handle to the current folder  
			File temp = new File(currentPath);

			// Refresh if possible  
			browseTo(currentPath);
			listView.setSelection(fileAdapter.getPosition(temp.getPath()));
		}
	}

	public final String buildUrl(String path) {
		return "http://"
				+ GseWebService.getLocalIp(getActivity()) + ":" + MimeTypes.serverPort
				+ "/"+ path;
 
	}

	// Builds the dialog for adding a single stream, pre-filled from an existing entry if given.
	static AlertDialog createAddStreamDialog(FileBrowserFragment fragment, StreamEntry entry, String path) {
		// The dialog is returned without being shown, so the caller must show it. When an entry is
		// given, its name and URL pre-fill the two fields.
		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
		View dialogView = fragment.getActivity().getLayoutInflater().inflate(R.layout.add_singlestream_layout, null);
		if (entry != null) {
			((EditText) dialogView.findViewById(R.id.streamname)).setText(entry.getName());
			((EditText) dialogView.findViewById(R.id.streamurl)).setText(entry.getUrl());
		}
		builder.setView(dialogView).setPositiveButton("Add", new StreamAddListener(fragment, dialogView, path))
				.setNegativeButton("Cancel", new DialogCancelListener(fragment)).setIcon(R.drawable.ic_launcher);
		return builder.create();
	}

	static boolean setActive(FileBrowserFragment fragment, boolean active) {
		fragment.active = true;
		return true;
	}
	
	final void browseTo(String target) { 


		// currentPath and the label change at once, before the listing finishes and even if it
		// fails. target must be non-null.
		currentPath = new String(target);
		folderPathView.setText(currentPath);
		// refresh
		getActivity();
		// Each browse makes a new task, since an AsyncTask runs only once, and earlier tasks are
		// not cancelled. On platform versions where execute runs tasks one after another, the last
		// browse's list is installed last.
		loadTask = new ListFilesTask(target);
		try {
			// doInBackground ignores the URL argument.
			loadTask.execute(new URL("http://WEWE.COM"));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills a list off the UI thread, then makes it pathList and rebuilds the adapter on the UI thread.
	 */
	final class ListFilesTask extends AsyncTask{

		private String path;
		/**
		 * Null until a listing gets past its call. While it stays null, onPostExecute keeps the
		 * previous pathList.
		 */
		private ArrayList<String> loaded;

		public ListFilesTask(String path){ 
			this.path = path;
		}

		private Integer loadFiles() {
			try {
				// Any exception is swallowed, leaving pathList as it was. The result is always 0.
				ArrayList<String> names =  udcu20ac$1.Ü€(path);
				// Set again here only after the call returns without throwing.
				currentPath = path; 
				// A list of the task's own is filled; pathList is replaced on the UI thread, so
				// no list an adapter holds is changed off it.
				loaded = new ArrayList<String>();

				// If names is null, the loop throws after loaded was already made empty, so an
				// empty listing replaces pathList.
				for (String filename : names) {
					loaded.add(filename);
				}

			} catch (Exception e) {
			} 
			return 0;
		}

		@Override
		public final Object doInBackground(Object... params) {
			return loadFiles();
		}

		@Override
		protected final void onPreExecute() {
			// Runs on the UI thread before the listing starts.
			progressBar.setVisibility(ProgressBar.VISIBLE);
			super.onPreExecute();
		};

		@Override
		public final void onPostExecute(Object e) {
			try{
				progressBar.setVisibility(ProgressBar.GONE);
				// A new adapter is built over pathList whether or not loading worked, so the view
				// is rebuilt either way.
				if (loaded != null) pathList = loaded;
				fileAdapter = new FileListAdapter2(getActivity(), pathList);
				listView.setAdapter(fileAdapter); 
			}catch (Exception e2) {
				// Any exception while swapping the adapter is reported with this toast instead of
				// being thrown.
				Toast.makeText(getActivity(), "Could not load item", Toast.LENGTH_LONG).show();
			}

		};

		@Override
		public final void onProgressUpdate(Object... values) {
			 
		}
	}

}
