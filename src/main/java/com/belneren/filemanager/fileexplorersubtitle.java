/*
 * Lets the user pick a subtitle file by browsing local directories from external storage, and
 * lists each folder through a background FileListTask. browse stores the path in the static
 * currentPath and starts a task. The task builds its own list off the UI thread, then on the UI
 * thread replaces the static items and sets a new adapter. Taps go to SubtitleItemClickListener,
 * which reopens folders through browse or launches the player with the chosen file. The back, home
 * and refresh buttons get listener objects that hold this activity.
 */
package com.belneren.filemanager;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dropbox.client2.udcu20ac$1;
import com.belneren.mediacenter.R;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.io.FilenameUtils;

public class fileexplorersubtitle extends Activity {
	public static String currentPath;
	ListView listView;
	static FileListAdapter adapter;
	/**
	 * Static and shared across instances. FileListTask fills a list of its own off the UI thread and
	 * puts it here on the UI thread, where the adapter reads it.
	 */
	public static ArrayList<String> items;
	private ProgressBar progressBar;
	private ImageButton refreshButton;
	private FileListTask listTask;
	private ImageButton homeButton;
	/**
	 * SubtitleItemClickListener sets this to true each time it opens a directory.
	 */
	boolean listReady = true;
	ImageButton backButton;
	private AdapterView.OnItemClickListener itemClickListener = new SubtitleItemClickListener(this);

	final void browse(String path) {
		// No path label is updated here. The folder shows only in currentPath and in the list.
		currentPath =new String(path);
		listTask = new FileListTask(path);
		URL urla=null;
		try {
			// the URL argument is not used by the task
			urla=new URL("http://WEWE.COM");
			// Each call needs a new task because an AsyncTask runs only once. Earlier tasks keep
			// running, and whichever finishes last decides the list shown.
			listTask.execute(urla);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}			
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_browser);

		com.dropbox.client2.c.uccu152.udc.Ü€(this);
		
				
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Toast.makeText(this, getString(R.string.sdcardnotfound), Toast.LENGTH_SHORT).show();
		}	
		// The progress bar and the list must be found before browse below, because the task's
		// onPreExecute runs inside execute and shows the bar.
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		
		listView = (ListView) findViewById(R.id.list);
		listView.setEmptyView(findViewById(android.R.id.empty));	
		listView.setOnItemClickListener(itemClickListener);
		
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
			if (f.exists() && f.isDirectory()) {
				browse(f.getAbsolutePath());
			}
		} catch (Exception e) {
			Toast.makeText(this, "cannot load filesystem", Toast.LENGTH_SHORT).show();
		}
		
		// The buttons can be found after the first browse because nothing in browse or the task
		// touches them. SubtitleItemClickListener changes backButton's background later.
		backButton = (ImageButton) findViewById(R.id.backbutton);
		backButton.setOnClickListener(new SubtitleParentListener(this));

		homeButton = (ImageButton) findViewById(R.id.homebutton);
		homeButton.setOnClickListener(new SubtitleStorageRootListener(this));
		
		refreshButton = (ImageButton) findViewById(R.id.refreshbutton);
		refreshButton.setOnClickListener(new SubtitleRefreshListener(this));

		registerForContextMenu(listView);
	}

	final class FileListTask extends AsyncTask {
		private String path;
		private fileexplorersubtitle activity;
		private ArrayList<String> loaded;
		
		public FileListTask(String path) {
			this.activity = fileexplorersubtitle.this;
			this.path = path;
		}

		/**
		 * Background listing. Errors are swallowed, and a failure keeps the old entries.
		 */
		private Integer load() {
			try {
				ArrayList<String> itlst = udcu20ac$1.Ü€(this.path);
				// Set from the background thread, and only after the listing call returns without
				// an exception.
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
			// Rebuilding the adapter over the new list shows the refreshed entries.
			if (loaded != null) items = loaded;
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
