/*
 * Browses an SMB share with jcifs and shows each folder in a list. onCreateView configures jcifs,
 * builds the credentials from MediaHelper.pendingChannel and checks that the start path is
 * readable; if it is not, it falls back to the host passed in the intent. Every navigation (home,
 * refresh, becoming visible, navigateTo) writes serverPath and starts a ListFilesTask, which
 * normalizes that path in the background, stores the resolved folder in the static currentFile and
 * hands the sorted entries to onPostExecute for a new adapter. Cast UI counting follows onResume
 * and onPause, and startDownload copies a file on a worker thread with a notification.
 */
package com.belneren.fragments;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBarActivity;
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.belneren.filemanager.SmbFileListAdapter;
import com.belneren.mediacenter.MainActivity;
import com.belneren.mediacenter.MediaHelper;
import com.belneren.mediacenter.R;
import com.belneren.samba.GseWebService;
import com.belneren.samba.MimeTypes;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import jcifs.Config;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;

public class SambaBrowserFragment extends Fragment implements AdapterView.OnItemClickListener , AdListener{
	/**
	 * Replaced by a fresh adapter after every finished listing; because it is static, all
	 * instances and listeners share the latest one.
	 */
	static SmbFileListAdapter fileAdapter;
	static SharedPreferences preferences;
	ListFilesTask loadTask;
	/**
	 * Holds directories first, then files, as built by the last successful ListFilesTask;
	 * onPostExecute reads it only when the task reports success.
	 */
	public static ArrayList<SmbFile> fileList;
	private View rootView;
	public NtlmPasswordAuthentication auth;
	/**
	 * The folder most recently resolved from serverPath; refresh and setUserVisibleHint reload the
	 * listing from its path.
	 */
	public static SmbFile currentFile;
	
	private ProgressBar progressBar;
	ListView listView;
	
	public TextView folderPathView;;
	
	private ImageButton backButton;

	public String initialPath;
	private ImageButton homeButton;
	private ImageButton refreshButton;

	 private AdapterView.OnItemClickListener itemClickListener = new SmbItemClickListener(this);

	/**
	 * Set to true by the search menu item and reset to false whenever the options menu is rebuilt.
	 */
	boolean searchMode;

	private VideoCastManager castManager;

	boolean initialLoad=true;
	
	Handler handler = new DownloadHandler(this);

	public SambaBrowserFragment() {
		new SearchQueryListener3(this);
	}

	// Maps an smb:// path onto the local web service so it can be streamed over HTTP
	String getStreamUrl(String smbPath) {
		String relativePath = smbPath.substring(smbPath.toLowerCase().indexOf("smb://") + 6);
		return "http://" + GseWebService.getLocalIp(getActivity()) + ":" + MimeTypes.serverPort
				+ "/smb/" + relativePath;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	 	super.onCreate(savedInstanceState);
		getArguments();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    // Only the file list gets a header; no menu items are added here.
	    if (v.getId()==R.id.list) {
	        menu.setHeaderTitle("Chromecast");
	    }
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		 super.onCreateOptionsMenu(menu, inflater);
		 inflater.inflate(R.menu.main, menu);
		 // Depends on castManager, which onCreateView and onResume assign.
		 castManager.addMediaRouterButton(menu, com.belneren.mediacenter.R.id.media_route_menu_item);

		final MenuItem miActionProviderItem = menu.findItem(R.id.media_route_menu_item);
		miActionProviderItem.setVisible(true);
		searchMode=false;
	}
	
	@Override
	public void onDestroy(){
		this.progressBar.setVisibility(View.GONE);		
		// Only when a cast manager was obtained; onCreateView can fail before it assigns one.
		if (castManager !=null){
			
			castManager.clearContext(getActivity());
		}
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		this.progressBar.setVisibility(View.GONE);
		super.onDestroyView();  
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		String url=null;
		SmbFile server=null;
		
        // serverPath survives view recreation, so only the first creation seeds it from the
        // pending channel.
        if (serverPath==null){
        	serverPath=MediaHelper.pendingChannel.getName();
        	// use the start folder as referred in the name field
        	initialPath=serverPath;
        }
        
		rootView = inflater.inflate(com.belneren.mediacenter.R.layout.file_browser, container, false);
		
		((ActionBarActivity) getActivity()).getSupportActionBar().setIcon(getArguments().getInt("ICON_FRAGMENT",R.drawable.ic_launcher));

	
		com.dropbox.client2.c.uccu152.udc.Ü€(getActivity());
		String status=Environment.getExternalStorageState();
		// A missing SD card only produces a warning; setup continues.
		if (!status.equals(Environment.MEDIA_MOUNTED)){
			Toast.makeText(getActivity(), getString(R.string.sdcardnotfound),Toast.LENGTH_SHORT).show();
		}
		 // Hosts are resolved through DNS only.
		 Config.setProperty( "resolveOrder", "DNS" );
			username=MediaHelper.pendingChannel.getUrl();
			// The channel's url field carries the user name; an empty one becomes "smbuser".
			if (TextUtils.isEmpty(username)){
				username="smbuser";
			}
			password=MediaHelper.pendingChannel.getPassword();
			MediaHelper.pendingChannel.getAux1();
			
			localDirectory=MediaHelper.sambaDownloadDir;	
			
			this.progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
			listView =(ListView)rootView.findViewById(com.belneren.mediacenter.R.id.list);
			
			 // The empty view shows whenever the adapter has no entries, for example after a
			 // failed listing.
			 View emptyView=rootView.findViewById(android.R.id.empty);
			 listView.setEmptyView(emptyView);
			listView.setOnItemClickListener(itemClickListener);
			folderPathView=(TextView) rootView.findViewById(com.belneren.mediacenter.R.id.folderpath);
		try {
		
			// With no active network, getActiveNetworkInfo returns null, and the resulting
			// exception lands in the outer catch with the wifi toast.
			ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = connManager.getActiveNetworkInfo();

			// Mobile data only produces a warning; setup goes on as it would on WiFi.
			if (network.getType() == ConnectivityManager.TYPE_MOBILE) {
				FragmentActivity context=getActivity();
				new AlertDialog.Builder(context).setMessage("This application is designed to work with WIFI networks.\nYou can proceed, but its not recommended").show();
				

			}

			else {
				// Get WiFi status
				WifiManager wifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
				DhcpInfo info = wifi.getDhcpInfo();
				int ipInt=info.ipAddress;
				StringBuffer wevo=new StringBuffer();
				wevo.append(ipInt  >>>  8 & 0xFF).append('.').append( ipInt  >>>  8 & 0xFF ).append('.').append( ipInt  >>>  8 >>> 8 & 0xFF ).append('.');
				String ipSubnet=wevo.toString();			
				int serverIP=info.serverAddress;
				StringBuffer wevoJ=new StringBuffer();
				wevoJ.append(serverIP  >>>  8 >>> 8 & 0xFF).append('.').append( serverIP  >>>  8 >>> 8 & 0xFF ).append('.').append( serverIP  >>>  8 >>> 8 & 0xFF ).append('.').append( serverIP  >>>  8 >>> 8 >>> 8 & 0xFF );
				String detectedLevel1Ip=wevoJ.toString();	
				
			}
			Config.setProperty( "jcifs.encoding", "Cp1252");
			Config.setProperty( "jcifs.smb.lmCompatibility", "3"); // NTLMv2 responses only, no LM/NTLMv1
			Config.setProperty( "jcifs.netbios.hostname", "AndroidPhone" );
			
			// Lets java.net.URL accept smb: URLs.
			Config.registerSmbURLHandler();
			backButton=(ImageButton)rootView.findViewById(com.belneren.mediacenter.R.id.backbutton);
			backButton.setOnClickListener(new ParentDirClickListener2(this));	
			homeButton=(ImageButton)rootView.findViewById(com.belneren.mediacenter.R.id.homebutton);
			homeButton.setOnClickListener(new HomeClickListener(this));	

			refreshButton=(ImageButton)rootView.findViewById(com.belneren.mediacenter.R.id.refreshbutton);
			refreshButton.setOnClickListener(new RefreshClickListener2(this));	

			// onCreateOptionsMenu reads castManager, so it is assigned here as well as in
			// onResume.
			castManager=MainActivity.getCastManager(getActivity());
			castManager.reconnectSessionIfPossible(getActivity(), false);		
			
			url=serverPath;
			auth = new NtlmPasswordAuthentication(null,username,password);
			
				if (!(serverPath.startsWith("smb:/"))){
					if (serverPath.startsWith("/")){
						serverPath="smb:/"+serverPath+"/";
					}	else{
						serverPath="smb://"+serverPath+"/";
					}							
				}					
				try {
					// auth was just constructed above, so the first branch is the one taken.
					if (auth!=null){
						 server = new SmbFile(serverPath, auth);
					}	else{
						 server = new SmbFile(serverPath);
					}							
					currentFile=server;
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}	
				 
			try {
                  // If the URL was malformed, server is still null here, and the exception goes to
                  // the catch below with the connection toast.
                  if (server.canRead()){
                		folderPathView.setText(url);
                		loadTask = new ListFilesTask(fileAdapter);
                		loadTask.execute(new URL("http://WEWE.COM"));	                    	  
                  }	else{
                	  	LayoutInflater dialogInflater=getActivity().getLayoutInflater();
                    	View dialogView = dialogInflater.inflate(R.layout.customdialogmessage, null);
                    	TextView message=(TextView)dialogView.findViewById(R.id.textView1);
                    	
                    	// Falls back to the droid_serverip extra, which holds the host alone, and
                    	// uses it as both the new start path and the home path.
                    	serverPath=getActivity().getIntent().getStringExtra("droid_serverip");
                    	
                    	url=serverPath;
                    	
                    	initialPath=serverPath;
                    	message.setText("\n - SMB initial Path is not readable"+
                    	"\n - Please edit server and set correct initial Path"+
                    	"\n - We will use ROOT PATH for now as initial");
                    	
				 	AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom));  
		                 	
                    	 // Nothing is listed until the user confirms; the OK listener then starts
                    	 // the listing from this fallback path.
                    	 builder.setView(dialogView).setPositiveButton("OK", new InitialPathOkListener(this, url)).show();
                    	 
                  }
			}  catch (Exception e) {
				// Covers canRead failures caused by a wrong host, user or password, as well as a
				// null server.
				Toast.makeText(getActivity(), "Could not connect , Please make sure server IP , username and password is correct",Toast.LENGTH_LONG).show();
			}				
				
		} catch (Exception e) {
			Toast.makeText(getActivity(), "Please check wifi connection",Toast.LENGTH_SHORT).show();
		}  

		
		setHasOptionsMenu(true); 
		rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	
		return rootView;		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is reported as handled, not only search.
		switch (item.getItemId()) { 
                
               case R.id.menu_search:  
                    	searchMode=true;
                    break;
                 
                
          }
		return true;
	}
	
	 @Override
	    public void onResume() {
	        super.onResume();
	             
	        castManager=MainActivity.getCastManager(getActivity());
	        // Must stay paired with decrementUiCounter in onPause.
	        castManager.incrementUiCounter();

	        com.dropbox.client2.c.uccu152.udc.Ü€(getActivity());
	        
	    }
	 
	 
	 @Override
	 public void onPause() {
	        super.onPause();
	        castManager.decrementUiCounter();
	    }
	
   @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads the current folder each time the page becomes visible; the getView check keeps
        // navigateTo away from views that do not exist yet.
        if ((isVisibleToUser) && (currentFile !=null) && (getView() != null)){
        	this.navigateTo(currentFile.getPath());
        }
    }   
 
   public String serverPath;
   public String username;
   public String password;
   public String localDirectory;
   public final void navigateTo(String path) {
	   
		serverPath=path;
		folderPathView.setText(path);													 
		loadTask = new ListFilesTask(fileAdapter);
		try {
			loadTask.execute(new URL("http://WEWE.COM"));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		return;
	}
	
 /**
  * Lists serverPath off the main thread. It returns 0 on success and null on any failure, and
  * onPostExecute branches on that; the adapter passed in is not kept.
  */
 final class ListFilesTask extends AsyncTask {
	 
	 	public ListFilesTask(SmbFileListAdapter adapter) {
		
		}

	    @Override
	    public final Object doInBackground(Object[] params) {
	        int i;
	        try {
		        // Rebuilt on every run, so a changed username or password takes effect at the next
		        // listing.
		        auth = new NtlmPasswordAuthentication(null,username,password);        	

	         
			        if (!(serverPath.startsWith("smb:/"))){
			        	if (serverPath.startsWith("/")){
			        		serverPath="smb:/"+serverPath+"/";
			        	}	else{
							serverPath="smb://"+serverPath+"/";
			        	}							
			
			        }					
	                 	 SmbFile server=null;
						try {
							if (auth!=null){
								 server = new SmbFile(serverPath, auth);
							}	else{
								 server = new SmbFile(serverPath);
							}							
							// Set before the folder is read, so refresh targets this folder even
							// when the listing below fails.
							currentFile=server;
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}				        	 
	                 	 try {
	                                  // An unreadable folder falls through to return null, just as
	                                  // an exception does.
	                                  if (server.canRead()){
	                                	  SmbFile[] files = server.listFiles();
	                                	  fileList = new ArrayList<SmbFile>();	
	                
	                                	  ArrayList<SmbFile>directories=new ArrayList<SmbFile>();
	                                	  ArrayList<SmbFile>justFiles=new ArrayList<SmbFile>();
	                                	  
	                	       			
	                	       			// Example: the entries b.txt, Music/ and a.mp3 give
	                	       			// directories [Music/] and files [b.txt, a.mp3]; after
	                	       			// sorting, fileList starts with Music/, followed by the
	                	       			// sorted files.
	                	       			for(i=0;i<files.length;i++){
	                	       				if (files[i].isDirectory()){
	                	       					directories.add(files[i]);
	                	       				}else{
	                	       					justFiles.add(files[i]);
	                	       				}	                	       				
	                	       			}
	                	       			// directories first, then files, each group sorted
	                	       			Collections.sort(directories,new SmbFileNameComparator(this));
	                	       			Collections.sort(justFiles,new SmbFileNameSorter(this));
	                	       			int d=0;
	                	       			for(d=0;d<directories.size();d++){
	                	       				fileList.add(directories.get(d));
	                	       			}
	                	       			for(d=0;d<justFiles.size();d++){
	                	       				fileList.add(justFiles.get(d));
	                	       			}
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

	    @Override
	    public final void onPostExecute(Object result) {
	    	try {
	        progressBar.setVisibility(View.GONE);
	        // A new adapter is built each time and is also stored in the static fileAdapter.
	        fileAdapter = new SmbFileListAdapter(getActivity(),result == null ? new ArrayList<SmbFile>() : fileList);
	        	listView.setAdapter(fileAdapter);									
	        	if (result == null) {
	        		Toast.makeText(getActivity(), "Could not connect , Please make sure server IP , username and password is correct",Toast.LENGTH_LONG).show();
	        	}

	        	
	    	} catch (Exception e) {
	    		// Any failure while updating the views still hides the progress bar and shows the
	    		// message; the inner catch swallows a second failure, so onPostExecute never
	    		// throws.
	    		try {
					progressBar.setVisibility(View.GONE);
		    		Toast.makeText(getActivity(), "Could not connect , Please make sure server IP , username and password is correct",Toast.LENGTH_LONG).show();				
				} catch (Exception e2) {
				}
			}
	    }

	    @Override
	    protected final void onPreExecute() {
	    	// Shown before every listing and hidden again in onPostExecute.
	    	progressBar.setVisibility(View.VISIBLE);
	        super.onPreExecute();
	    }

	    @Override
	    public final void onProgressUpdate(Object[] values) {
	        try {
	            return;
	        } catch (Exception localException) {
	            
	        }
	        
	    }
	}
 
 /**
  * The list is wired to itemClickListener in onCreateView, not to this method.
  */
 @Override
 public void onItemClick(AdapterView<?> parent,
			View view,final int position, long id) {
	}
 
 public SmbFile downloadFile;

 /**
  * The local path comes from the file argument, but the notification id and title come from the
  * downloadFile field, so that field must be set first. localDirectory is joined to the name with
  * no separator, so it must already end in one.
  */
 public final void startDownload(SmbFile file){
	 String localPath=localDirectory+file.getName();
		int notificationId=downloadFile.hashCode();
        final NotificationManager notificationManager = (NotificationManager) getActivity()
				.getSystemService(Context.NOTIFICATION_SERVICE);
	    final NotificationCompat.Builder builder = new NotificationCompat.Builder(getActivity());
		builder.setContentTitle("Downloading "+downloadFile.getName()+" ...")
		    .setContentText("Download in progress")
		    .setSmallIcon(R.drawable.ic_launcher);
		Toast.makeText(getActivity(), "Check progress on Notification",Toast.LENGTH_SHORT).show();

		// The destination is passed on through the downloadName field rather than through the task
		// constructor.
		downloadName=localPath;
		// The copy runs on its own thread, which receives the notification builder, manager and id
		// built above.
		Thread smbThread = new Thread(new SmbDownloadTask(this,builder,notificationManager,notificationId));
        	smbThread.start();
 }

 public String downloadName;

 /**
  * Ad callbacks do nothing.
  */
 @Override
 public void onDismissScreen(Ad ad) {
 }

 @Override
 public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
 }

 @Override
 public void onLeaveApplication(Ad ad) {
 }

 @Override
 public void onPresentScreen(Ad ad) {
 }

 @Override
 public void onReceiveAd(Ad ad) {
 }
 
 }
