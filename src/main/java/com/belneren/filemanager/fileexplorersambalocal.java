/*
 * Lets the user browse local directories starting from external storage, and lists each folder
 * through a background FileListTask. browse records the path in the static currentPath, shows it
 * in pathView and starts a task. The task fills its own list off the UI thread, then on the UI
 * thread swaps that list into the static items and rebuilds the adapter. Item taps and the back,
 * home, refresh and OK buttons are handed to listener objects that receive this activity. onCreate
 * must find the progress bar, list and path view before its first browse call, because browse and
 * the task use them.
 */
package com.belneren.filemanager;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.client2.udcu20ac$1;
import com.belneren.mediacenter.R;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.io.FilenameUtils;

public class fileexplorersambalocal extends Activity {
	public static String currentPath;
	ListView listView;
	static FileListAdapter adapter;
	/**
	 * Static, so it is shared by every instance and outlives the activity. FileListTask fills a list
	 * of its own in the background and puts it here on the UI thread.
	 */
	public static ArrayList<String> items;
	private ProgressBar progressBar;
	private ImageButton refreshButton;
	private FileListTask listTask;
	private Button okButton;
	private ImageButton homeButton;
	boolean listReady = true;
	ImageButton backButton;
	private AdapterView.OnItemClickListener itemClickListener = new DirItemClickListener(this);
	private TextView pathView;

	/**
	 * Each call starts a new FileListTask, and an earlier one is not cancelled. Each task fills a
	 * list of its own.
	 */
	final void browse(String path) {
		currentPath =new String(path);
		pathView.setText(currentPath);
		listTask = new FileListTask(path);
		URL urla=null;
		try {
			// the URL argument is not used by the task
			urla=new URL("http://WEWE.COM");
			// An AsyncTask instance can run only once, so browse builds a new FileListTask for
			// every call. execute must be called on the UI thread.
			listTask.execute(urla);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}			
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_browser_sambalocalbrowse);

		com.dropbox.client2.c.uccu152.udc.Ü€(this);
		
				
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			// A missing or unmounted card only shows a toast, and setup continues.
			Toast.makeText(this, getString(R.string.sdcardnotfound), Toast.LENGTH_SHORT).show();
		}	
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		
		listView = (ListView) findViewById(R.id.list);
		listView.setEmptyView(findViewById(android.R.id.empty));	
		listView.setOnItemClickListener(itemClickListener);
		pathView = (TextView) findViewById(R.id.folderpath);
		
		// The list starts empty on every create, and the empty view shows until the first task
		// posts its result.
		items = new ArrayList<String>();
		adapter = new FileListAdapter(this, items);
		listView.setAdapter(adapter);

		String defaultpath = "";
		File f;
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		try {
			f = new File(path);
			if (f.exists() && f.isDirectory()) {
				defaultpath = f.getAbsolutePath();
			} else if (f.exists() && f.isFile()) {
				// When the storage root exists as a plain file, it is passed to udcu20ac$1.Ü€ and
				// the start path falls back to udc.ÜŠ. The same fallback is used when the root is
				// missing or probing it throws.
				String ext = FilenameUtils.getExtension(f.getName());
				udcu20ac$1.Ü€(this,f);
				defaultpath = com.dropbox.client2.c.uccu152.udc.ÜŠ;
			} else{
				defaultpath = com.dropbox.client2.c.uccu152.udc.ÜŠ;
			}
		} catch (Exception e) {
			defaultpath = com.dropbox.client2.c.uccu152.udc.ÜŠ;
		}		
		try {
			f = new File(defaultpath);
			// Listing starts only if the chosen start path is an existing directory. Otherwise the
			// list stays empty.
			if (f.exists() && f.isDirectory()) {
				browse(f.getAbsolutePath());
			}
		} catch (Exception e) {
			Toast.makeText(this, "cannot load filesystem", Toast.LENGTH_SHORT).show();
		}
		
		backButton = (ImageButton) findViewById(R.id.backbutton);
		backButton.setOnClickListener(new ParentDirListener(this));

		homeButton = (ImageButton) findViewById(R.id.homebutton);
		homeButton.setOnClickListener(new StorageRootListener(this));
		
		refreshButton = (ImageButton) findViewById(R.id.refreshbutton);
		refreshButton.setOnClickListener(new RefreshDirListener(this));

		okButton = (Button) findViewById(R.id.okbutton);
		okButton.setOnClickListener(new UploadResultListener(this));
		registerForContextMenu(listView);
	}

	final class FileListTask extends AsyncTask {
		private String path;
		private fileexplorersambalocal activity;
		private ArrayList<String> loaded;
		
		public FileListTask(String path) {
			this.activity = fileexplorersambalocal.this;
			this.path = path;
		}

		/**
		 * Runs off the UI thread. An exception is swallowed, and the previous listing stays.
		 */
		private Integer load() {
			try {
				ArrayList<String> itlst = udcu20ac$1.Ü€(this.path);
				// currentPath is written again here, off the UI thread, and only once the listing
				// call has returned without throwing.
				currentPath = this.path;
				loaded = new ArrayList<String>();
			    Iterator iterator = itlst.iterator();
			    while(iterator.hasNext()) {	
			        loaded.add((String)iterator.next());
			    }		    
				
			} catch (Exception e) {
				
			}
			return 0;
		}

		@Override
		public final Object doInBackground(Object[] params) {
			return load();
		}

		@Override
		public final void onPostExecute(Object result) {
			this.activity.progressBar.setVisibility(ProgressBar.GONE);
			// A new adapter over the list the load filled in the background.
			if (loaded != null) items = loaded;
			// If the listing threw before loaded was assigned, loaded is null and the new adapter
			// shows the previous items again. The adapter is built on the application context.
			adapter = new FileListAdapter(activity.getApplicationContext(),items);
			this.activity.listView.setAdapter(adapter);
			
		}
		
		@Override
		public final void onProgressUpdate(Object[] values) {
			
		}

		@Override
		protected final void onPreExecute() {
			this.activity.progressBar.setVisibility(ProgressBar.VISIBLE);
			super.onPreExecute();
		}
		
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
}
