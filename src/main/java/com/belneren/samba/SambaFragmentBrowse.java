/*
 * Samba folder browser that lists one folder at a time. Directories come first, then files, each
 * group sorted by its own comparator. onCreate reads the server, user and password from the intent
 * extras and sets up jcifs; navigateTo then starts a BrowseTask. On a worker thread the task
 * builds an SmbFile and stores it in the static currentFile. It also fills the static fileList,
 * which onPostExecute wraps in a new SmbFileListAdapter. The back, home, refresh and OK buttons
 * each get a listener that holds this activity, and the home listener calls navigateTo with the
 * current server.
 */
package com.belneren.samba;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belneren.config.StreamEntry;
import com.belneren.filemanager.SmbFileListAdapter;
import com.belneren.mediacenter.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import jcifs.Config;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;

public class SambaFragmentBrowse extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Set by loadFiles before listing, so HomeClickListener reads the most recently opened
	 * location even when that listing failed.
	 */
	public static SmbFile currentFile;
	
	public String serverIp;
	public String username;
	public String password;
	private ImageButton homeButton;
	private TextView pathText;
	ListView listView;
    private ImageButton refreshButton;
	private ProgressBar progressBar;
	private static SmbFileListAdapter fileAdapter;
	private BrowseTask loadTask;
	private Button okButton;

	public static ArrayList<SmbFile> fileList;
	private ImageButton backButton;
	boolean ready=true;
	public NtlmPasswordAuthentication credentials;
	
	/**
	 * Sets ready to true and returns true whatever value is passed.
	 */
	static boolean markReady(SambaFragmentBrowse browse, boolean value) {
		browse.ready = true;
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sambabrowse);
		com.dropbox.client2.c.uccu152.udc.Ü€(this);
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			Toast.makeText(this, getString(R.string.sdcardnotfound), Toast.LENGTH_SHORT).show();
		}	                                                                            
		
		// Makes jcifs resolve names through DNS only.
		Config.setProperty("resolveOrder", "DNS");							
	
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		listView = (ListView) findViewById(R.id.list);
		listView.setEmptyView(findViewById(android.R.id.empty));
		listView.setOnItemClickListener(itemClickListener);
	
		pathText=  (TextView) findViewById(R.id.folderpath);
		
		try
		{
	
			serverIp=getIntent().getStringExtra("droid_serverip");
			username= getIntent().getStringExtra("droid_username");
			if(TextUtils.isEmpty(username))
			{
				// An empty or missing username falls back to "guest"; the password is passed on as
				// given, even if null.
				username="guest";
			}
			password=	getIntent().getStringExtra("droid_password");	
			
			MimeTypes.streamEntry=new StreamEntry(1, "", username,password, "", "","", "", "", "", "", "", "");
			
			// These jcifs settings have to be in place before navigateTo creates the first SmbFile
			// below.
			Config.setProperty("jcifs.encoding", "Cp1252");
			Config.setProperty("jcifs.smb.lmCompatibility", "3"); // NTLMv2 responses only, no LM/NTLMv1
			Config.setProperty("jcifs.netbios.hostname", "AndroidPhone");
			// Registers the jcifs handler so the smb: scheme is accepted by URL-based code.
			Config.registerSmbURLHandler();

			backButton = (ImageButton) findViewById(R.id.backbutton);
			backButton.setOnClickListener(new ParentDirClickListener(this));

			homeButton = (ImageButton) findViewById(R.id.homebutton);
			homeButton.setOnClickListener(new HomeClickListener(this));

            refreshButton = (ImageButton) findViewById(R.id.refreshbutton);
            refreshButton.setOnClickListener(new CurrentPathClickListener(this));
            
            okButton = (Button) findViewById(R.id.okbutton);
            okButton.setOnClickListener(new UploadConfirmListener(this));

			navigateTo(serverIp);
		}
		catch (Exception e)
		{
			Toast.makeText(this, "Please check wifi connection", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    if (v.getId()==R.id.list) {
	        menu.setHeaderTitle("Chromecast");
	    }
	  
		
	}

    /**
     * Field initializers run before onCreate, so this listener exists when listView is wired up in
     * onCreate.
     */
    private AdapterView.OnItemClickListener itemClickListener = new FileItemClickListener(this);

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.main, menu);
		searchMode=false;
		return true;
	}
	
    public SambaFragmentBrowse() {
        new SearchQueryListener(this);
    }

    boolean searchMode;

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
		
		case R.id.menu_search:
			searchMode=true;
			break;
			
		}
		return true;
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
		com.dropbox.client2.c.uccu152.udc.Ü€(SambaFragmentBrowse.this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	 
   
	}

	final class BrowseTask extends AsyncTask<URL, Integer, Integer> 
			{


				public BrowseTask(SmbFileListAdapter adapter)
				{

				}

				@Override
				protected Integer doInBackground(URL... params)
				{
					return loadFiles();
				}

				@Override
				protected void onPreExecute()
				{
					progressBar.setVisibility(View.VISIBLE);
					super.onPreExecute();
				}

				@Override
				protected void onProgressUpdate(Integer... progress)
				{

				}

				@Override
				protected void onPostExecute(Integer result)
				{
					progressBar.setVisibility(View.GONE);
					// A null result gives an empty list, so a failed listing shows nothing stale
					// from a previous folder.
					fileAdapter = new SmbFileListAdapter(SambaFragmentBrowse.this,  result == null ? new ArrayList<SmbFile>() : fileList);
					try {
						listView.setAdapter(fileAdapter);
						if (result == null) {
							Toast.makeText(SambaFragmentBrowse.this, "Could not connect , Please make sure server IP , username and password is correct", Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						Toast.makeText(SambaFragmentBrowse.this, "Could not connect , Please make sure server IP , username and password is correct", Toast.LENGTH_LONG).show();

					}
				}

			    private Integer loadFiles()
			    {
			    	SmbFile file = null;
			    	try {


			    		// Credentials are always created here, so the null test below always takes
			    		// the authenticated constructor.
			    		credentials=new NtlmPasswordAuthentication(null, username, password);

			    		if(!serverIp.startsWith("smb:/"))
			    		{
			    			if(serverIp.startsWith("/"))
			    			{
			    				serverIp="smb:/"+serverIp+"/";

			    			}
			    			else
			    			{
			    				serverIp="smb://"+serverIp+"/";
			    			}

			    		}

			    		
						try {
							file = credentials == null ? new SmbFile(serverIp): new SmbFile(serverIp, credentials);

							currentFile = file;
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}

						try {
							// A location that cannot be read skips the listing and falls through
							// to return null.
							if (file.canRead()) {
								SmbFile[] files = file.listFiles();

								fileList = new ArrayList<SmbFile>();


								ArrayList<SmbFile> directories = new ArrayList<SmbFile>();
								ArrayList<SmbFile> plainFiles = new ArrayList<SmbFile>();

								// Entries are split into directories and plain files so that all
								// directories come first in fileList.
								for (int i = 0; i < files.length; i++) {
									if (files[i].isDirectory()) {
										directories.add(files[i]);
									} else {
										plainFiles.add(files[i]);
									}
								}

								Collections.sort(directories, new FileNameComparator(this));
								Collections.sort(plainFiles, new FileNameComparatorAlt(this));

								for (int i = 0; i < directories.size(); i++) {
									fileList.add(directories.get(i));
								}

								for (int i = 0; i < plainFiles.size(); i++) {
									fileList.add(plainFiles.get(i));
								}
								// 0 marks success; onPostExecute only checks the result for null.
								return 0;
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
					}


					// the folder could not be listed: onPostExecute shows no stale entries and tells the user
					return null;
				}

				
			}

			public final void navigateTo(String path) {
			// serverIp is overwritten before the task starts, and loadFiles may rewrite it again
			// into its smb: form.
			serverIp=path;	
				pathText.setText(path);
				loadTask = new BrowseTask(fileAdapter);
				try {
					// doInBackground never reads its URL argument; the call only starts the task.
					loadTask.execute(new URL("http://unused.example"));
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}

			}
            
			
			
			
}
