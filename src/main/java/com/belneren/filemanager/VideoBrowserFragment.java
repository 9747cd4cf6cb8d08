/*
 * Lists the device's videos as cards and offers actions on each one. startScan starts a
 * FileScanTask that calls loadVideoPaths off the UI thread, stores the result in the static
 * videoPaths and builds a new card adapter, which onPostExecute installs in the list. showItemMenu
 * takes a list position, reads that card's file path from its Bundle tag and opens a menu whose
 * choices go to VideoItemClickListener. The fragment also takes the cast manager from
 * MainActivity, adds its route button to the options menu and keeps the manager's UI counter
 * paired through onResume and onPause; the update menu item reruns the scan.
 */
package com.belneren.filemanager;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.media.MediaRouter;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.belneren.cardsui.Card;
import com.belneren.cardsui.CardAdapter;
import com.belneren.cardsui.CardHeader;
import com.belneren.cardsui.CardListView;
import com.belneren.dnla.MediaUtils;
import com.belneren.mediacenter.MainActivity;
import com.belneren.mediacenter.R;
import com.belneren.samba.GseWebService;
import com.belneren.samba.MimeTypes;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

public final class VideoBrowserFragment extends Fragment
{
	/**
	 * loadVideoPaths reads this column by name, so it has to stay in the projection array.
	 */
	private String titleColumn = MediaStore.Video.Media.TITLE;
	
	/**
	 * Static and public, so every instance sees whatever any scan wrote last; a scan whose load
	 * failed leaves it empty.
	 */
	public static ArrayList<String> videoPaths;
	private ProgressBar progressBar;
	private FileScanTask scanTask;
	/**
	 * Replaced as a whole by each finished scan; showItemMenu indexes into it, with the header
	 * card at position 0.
	 */
	private CardAdapter<Card> cardAdapter;
	private CardListView cardList;
	// The media route the TV action plays on; no route is ever selected here.
	final MediaRouter.RouteInfo route = new MediaRouter.RouteInfo();
	

	/**
	 * Null until onCreateView fetches it; onResume fetches it again.
	 */
	VideoCastManager videoCastManager = null;
	
	/**
	 * The ICON_FRAGMENT argument set here is read back in onCreateView as the action bar icon.
	 */
	public static VideoBrowserFragment newInstance(int index)
	{
		VideoBrowserFragment fragment = new VideoBrowserFragment();	 
	   Bundle bundle = new Bundle();
	   bundle.putInt("ICON_FRAGMENT", R.drawable.gse_menu_video);
	   bundle.putInt("ICON_FRAGMENT", R.drawable.gse_menu_video);
	   fragment.setArguments(bundle);
	   return fragment;

	}
	
	
	@Override
	public void onActivityCreated(Bundle pSavedInstanceState)
	{
		super.onActivityCreated(pSavedInstanceState);
		// Without this onCreateOptionsMenu is never called; it runs after onCreateView, so
		// videoCastManager is already set by the time the menu is built.
		setHasOptionsMenu(true);
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		// Only the list view gets a header title and no items are added, so the context menu has a
		// title alone.
		if (v.getId() == R.id.list)
		{
			menu.setHeaderTitle("Chromecast");
		} 
	}
	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    super.onCreateOptionsMenu(menu, inflater);
	    inflater.inflate(R.menu.menu, menu);
	    // The route button goes into an item of the menu inflated just above, so the inflate has
	    // to come first.
	    videoCastManager.addMediaRouterButton(menu, R.id.media_route_menu_item);
	    menu.findItem(R.id.menu_update).setVisible(true);
	    menu.findItem(R.id.media_route_menu_item).setVisible(true);
	    
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState)
	{
		View view=inflater.inflate(R.layout.file_browser2, null);
		ActionBarActivity actionBarActivity = (ActionBarActivity)getActivity();
		final ActionBar actionBar = actionBarActivity.getSupportActionBar();
		// Falls back to ic_launcher when there is no ICON_FRAGMENT argument, as with a fragment
		// not made by newInstance.
		actionBar.setIcon(getArguments().getInt("ICON_FRAGMENT",R.drawable.ic_launcher));
		com.dropbox.client2.c.uccu152.udc.Ü€(getActivity());
		// An unmounted card only produces a toast; the scan below still starts.
		boolean isMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(!isMounted)
		{
			Toast.makeText(getActivity(),getString(R.string.sdcardnotfound), Toast.LENGTH_SHORT).show();
		}
		progressBar = (ProgressBar)view.findViewById(R.id.progressBar1);
		cardList = (CardListView)view.findViewById(R.id.cardsList);
		cardList.setOnCardClickListener(new VideoCardClickListener(this,savedInstanceState));
		startScan();
		videoCastManager = MainActivity.getCastManager(getActivity());
		videoCastManager.reconnectSessionIfPossible(getActivity(), false);
		return view;
	}
	@Override
	public void onDestroy()
	{
		// A scan still running would go on without the activity and fill dead views.
		if(null!=scanTask)
		{
			scanTask.cancel(true);
		}
		if(null!=videoCastManager)
		{
			videoCastManager.clearContext(getActivity());
		}
		super.onDestroy();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Returns true for every item, so items other than menu_update are also reported as
	    // handled.
	    switch (item.getItemId()) {
	        case R.id.menu_update:
	            startScan();
	            break;
	    }  
	    return true;
	}
	
	
	@Override
	public void onPause() {
	    super.onPause();
	    // Balances the increment in onResume, so the manager counts this fragment as visible only
	    // between the two.
	    videoCastManager.decrementUiCounter();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Fetched again on each resume, so the increment here and the decrement in onPause go to
		// the same manager.
		videoCastManager=MainActivity.getCastManager(getActivity());
	    videoCastManager.incrementUiCounter();
	    com.dropbox.client2.c.uccu152.udc.Ü€(getActivity());
	}	
	
	
	
	/**
	 * Shows the progress bar in onPreExecute, runs scanFiles on a worker thread, then hides the
	 * bar and installs the new adapter on the UI thread.
	 */
	final class FileScanTask extends AsyncTask
	{
		private VideoBrowserFragment fragment;
		// This scan's own adapter; the fragment's, which showItemMenu indexes, is replaced by it
		// only in onPostExecute.
		private CardAdapter<Card> cardAdapter;
		
		/**
		 * Private, so only the enclosing fragment creates tasks; each one binds to that fragment.
		 */
		private FileScanTask()
		{
			fragment = VideoBrowserFragment.this;
		}

		@Override
		protected final Object doInBackground(Object[] params)
		{
			// The Integer returned here is ignored by onPostExecute.
			return scanFiles();
		}

		/**
		 * A cancelled task skips onPostExecute, so its adapter is dropped and the screen keeps the
		 * previous list.
		 */
		@Override
		protected final void onCancelled(Object result)
		{}

		@Override
		protected final void onPostExecute(Object result)
		{
			fragment.progressBar.setVisibility(View.GONE);
			// Stored on the fragment and set on the list together, so the positions showItemMenu
			// receives index the cards that are on screen.
			fragment.cardAdapter = cardAdapter;
			fragment.cardList.setAdapter(cardAdapter);
			fragment.cardList.invalidateViews();
		}

		@Override
		protected final void onPreExecute()
		{
			fragment.progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		private Integer scanFiles()
		{
			// Each scan builds a fresh adapter, so a scan that is cancelled never changes what is
			// shown.
			cardAdapter = new CardAdapter<Card>(fragment.getActivity());
			
			try{
			// On a load failure the list is empty, not null or the previous scan's.
			VideoBrowserFragment.videoPaths = fragment.loadVideoPaths();
			}
			catch(Exception e){videoPaths = new ArrayList<String>();}
				
				// The header goes in first, so with 3 videos the adapter holds 4 items: the header
				// at 0 and the videos at 1 to 3.
				CardHeader header = new CardHeader("Total "+ videoPaths.size()+" videos found","");
				cardAdapter.add(header);
				
				for( int i=0;i<videoPaths.size();i++ )
				{
					File droid = new File(videoPaths.get(i));
					// showItemMenu reads this absolute path back to rebuild the File for the
					// tapped card.
					Bundle fileBundle = new Bundle();
					fileBundle.putString("droid_packagename", droid.getAbsolutePath());
					int totalFiles=0;
					String modified="";
					String description="";
					
					DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());
		 			// For a folder the card shows how many entries it has; File.list returns null
		 			// on an I/O error, and the count then stays 0.
		 			if ( droid.isDirectory() ) {
						String files[] = droid.list();
						if ( files != null ) {
							totalFiles=files.length;
							}
						description =   "";
						modified = "Modified : " + df.format( droid.lastModified());
						try
						{
							Card card = new Card(droid.getName(),modified+"\nTotal : "+totalFiles+"\n",description);
							card.setThumbnail(fragment.getActivity(),R.drawable.gse_menu_files);
							card.setTag(fileBundle);
							cardAdapter.add(card);
							}
						catch( Exception e )
						{
							e.printStackTrace();
							// The same card is built once more; a second exception escapes
							// scanFiles.
							Card card = new Card(droid.getName(),modified+"\nTotal : "+totalFiles+"\n",description);
							card.setThumbnail(fragment.getActivity(),R.drawable.gse_menu_files);
							card.setTag(fileBundle);
							cardAdapter.add(card);
						}
					}
					else
					{
						description =   "";
						// byteCountToDisplaySize rounds down to whole units, so a 734003200-byte
						// file shows as Size : 700 MB.
						modified = "Modified : "+df.format(droid.lastModified() )+
						           "\nSize : "+
								   FileUtils.byteCountToDisplaySize(droid.length());
						String duration = "";
						String resolution = "";
						try
						{
						     // If getInfo throws, duration and resolution both stay empty; if the
						     // retriever throws later, the catch also clears the duration already
						     // read.
						     duration =MediaUtils.getInstance().getInfo(droid.getAbsolutePath()).toString();
						     // Below API level 10 the retriever is skipped and the resolution
						     // stays empty.
						     if(Build.VERSION.SDK_INT<Build.VERSION_CODES.GINGERBREAD_MR1)
				    	         resolution = "";
						     else
						     {
				    	         MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				    	         try {
					    	         retriever.setDataSource(droid.getAbsolutePath());
					    	         String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
					    	         String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
				    	         
					    	         // Height comes first, so a height of 1080 and a width of 1920
					    	         // read as 1080x1920; if either value is missing nothing is
					    	         // shown.
					    	         if(height!=null && width!=null)
					    	            resolution = height+"x"+width;
					    	         else
					    	        	resolution = "";
				    	         } finally {
				    	             // Released in finally, so the retriever's resources are freed
				    	             // even when setDataSource or extractMetadata throws.
				    	             retriever.release();
				    	         }
						     }
						}
						catch(Exception e)
						{
							duration = "";
						}
						try
						{
							// Duration and resolution share the last line, joined by a space that
							// stays even when both are empty.
							Card card = new Card(droid.getName(),modified+"\n"+duration+" "+resolution,description);
							card.setThumbnail(fragment.getActivity(),R.drawable.gse_menu_files);
							card.setTag(fileBundle);
							cardAdapter.add(card);
							}
						catch( Exception e )
						{
							e.printStackTrace();
							Card card = new Card(droid.getName(),modified+"\n"+duration+" "+resolution,description);
							card.setThumbnail(fragment.getActivity(),R.drawable.gse_menu_files);
							card.setTag(fileBundle);
							cardAdapter.add(card);
						}
					}
				}
			return 0;			
		}
	}
	
	
	/**
	 * Runs on the scan's worker thread and keeps a row's DATA path only if the file exists, is
	 * readable and FileTypes.isVideo accepts it. A null cursor or a missing column throws, and
	 * scanFiles then falls back to an empty list, so one failing row empties the whole result.
	 */
	public ArrayList<String> loadVideoPaths() 
	{ 
	        // the hidden-files setting is read but not applied to this list
	        boolean show_hidden = com.dropbox.client2.c.uccu152.udc.Ü;
		ArrayList<String> filepaths = new ArrayList<String>();
		if (!filepaths.isEmpty())
			filepaths.clear();
		String[] contentProjection = { MediaStore.Video.Media._ID,titleColumn,MediaStore.Video.Media.DATA, MediaStore.Video.Media.ARTIST,MediaStore.Video.Media.MIME_TYPE,MediaStore.Video.Media.SIZE,MediaStore.Video.Media.DURATION,MediaStore.Video.Media.RESOLUTION };
		ContentResolver cr = getActivity().getContentResolver();
		Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentProjection, null, null, null);
		try {
			if (cursor.moveToFirst())
			{
				do
				{	
					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					String tag = "video-item-" + id;
					String title = cursor.getString(cursor.getColumnIndexOrThrow(titleColumn));
					String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
					final String filepath;
					filepath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
			        File droid = new File(filepath);
			        if(droid.exists())
			        {
			            if(droid.canRead())
			            {
					            boolean isVideo = FileTypes.isVideo(droid);
						        if (isVideo==true)
						        {
						               filepaths.add(filepath);
						        }
			            }
			        }
				} while (cursor.moveToNext());
			}
		} finally {
			// Closed in finally, so the cursor is released even when reading a row throws.
			cursor.close();
		}
		return filepaths;
	}
	
	/**
	 * Any exception, such as a card whose tag is missing or is not a Bundle, like the header at
	 * position 0, is swallowed and no menu appears.
	 */
	public void showItemMenu(int position)
	{
		try 
		{ 
		final Card card = cardAdapter.getItem(position);
		Bundle b = (Bundle) card.getTag(); 
		final File file = new File( b.getString("droid_packagename") );
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View dialoglayout = inflater.inflate(R.layout.gsealertdialog, null);
		ListView list = (ListView) dialoglayout.findViewById(R.id.list);
		ArrayList<String> strlist = new ArrayList<String>();
		strlist.add("Play");
		strlist.add("Cast");
		strlist.add("Delete");
		strlist.add("Stream");
		strlist.add("Add to favourites");
		strlist.add("Location/info");
		AlertListAdapter lad = new AlertListAdapter(getActivity(), strlist);
		list.setAdapter(lad);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setView(dialoglayout);
		final AlertDialog dialog = builder.create();
		dialog.show();
		
	    // Setting the listener after show is enough, because row clicks reach the UI thread only
	    // after this method returns.
	    list.setOnItemClickListener(new VideoItemClickListener(this,dialog,list,file));
		} 
		catch (Exception e)
		{
		}
	}
	
	public String buildStreamUrl(String name)
	{
            String ip = GseWebService.getLocalIp(getActivity());
            return "http://"+ip+":"+MimeTypes.serverPort+"/"+name;
	}
	
    public void startScan()
    {
	// CardAdapter reads none of these flags.
	CardAdapter.showThumbnails = false;
	CardAdapter.showDetails = true;
	CardAdapter.showMenus = false;
	// Each call creates a new task and cancels the one before it, so only the last replaces the
	// adapter.
	if (scanTask != null) scanTask.cancel(true);
	scanTask = new FileScanTask();
	try
	{
		// the URL is only a placeholder argument; the task does not use it
		scanTask .execute(new URL[]{new URL("http://WEWE.COM")});
	}
	catch (MalformedURLException e)
	{
		// The URL constructor declares MalformedURLException, so this catch is required; the
		// literal above is well-formed, so it is not reached.
		e.printStackTrace();
	}
    }
	    
	    
}
