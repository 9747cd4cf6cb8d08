/*
 * Lists the readable audio files known to the device's external media store as cards, and opens an
 * action dialog for a tapped card. startLoading cancels any running MusicLoadTask and starts a new
 * one. Its background step fills the static musicPaths from queryAudioPaths and builds a fresh
 * CardAdapter: a header card, then one card per path, each tagged with a Bundle holding the
 * absolute path under "droid_packagename". onPostExecute installs that adapter in both the
 * fragment and the list, and showItemMenu later reads the tag of the card at the tapped position.
 * The cast manager is fetched in onCreateView and again in onResume, and onPause and onResume keep
 * its UI counter balanced.
 */
package com.belneren.filemanager;

import android.app.AlertDialog;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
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
import org.apache.commons.io.FilenameUtils;

public final class MusicBrowserFragment extends Fragment{

	 /**
	  * List whose adapter is replaced each time a load finishes.
	  */
	 private CardListView cardList;
	    
     /**
      * Requested in the query projection; queryAudioPaths reads only the data column from each
      * row.
      */
     private String titleColumn  = MediaStore.Audio.Media.TITLE;
     
     /**
      * Most recently started load, kept so that the next startLoading call or onDestroy can cancel
      * it.
      */
     private MusicLoadTask loadTask;
	 private ProgressBar progressBar;
	   
	 /**
	  * Adapter of the last finished load, and the one showItemMenu indexes into. It stays null
	  * until the first load completes.
	  */
	 private CardAdapter<Card> cardAdapter ;
	 private VideoCastManager videoCastManager ;
	    
	 /**
	  * Static, so it is shared by every instance and overwritten by each load from its background
	  * thread.
	  */
	 public static ArrayList<String> musicPaths;

	
	/**
	 * Stores the music drawable under "ICON_FRAGMENT"; onCreateView reads it back to set the
	 * action bar icon.
	 */
	public static MusicBrowserFragment newInstance(int icon){
	    MusicBrowserFragment fragment = new MusicBrowserFragment();

	    Bundle bundle = new Bundle();
	    
	    bundle.putInt("ICON_FRAGMENT", R.drawable.gse_menu_music);
	    bundle.putInt("ICON_FRAGMENT", R.drawable.gse_menu_music);
	    
	    fragment.setArguments(bundle);
	    return fragment;
	}

	/**
	 * Without setHasOptionsMenu(true), onCreateOptionsMenu and onOptionsItemSelected would never
	 * be called for this fragment.
	 */
	@Override
	public final void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}
	
	  /**
	   * Only the view with id list gets a header title; no items are added for any view.
	   */
	  @Override
	  public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	  {
	    switch(v.getId())
	    {
	    case R.id.list:
	      menu.setHeaderTitle("Chromecast");
	      return;
	    default:
	      return;
	    }
	  }
	  
	 
	  /**
	   * Relies on videoCastManager already having been set by onCreateView. It adds the cast route
	   * button to the shared menu and forces both the refresh item and the route item visible.
	   */
	  @Override
	  public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	  {
	    super.onCreateOptionsMenu(menu, inflater);
	    inflater.inflate(R.menu.menu, menu);
	    videoCastManager.addMediaRouterButton(menu, R.id.media_route_menu_item);
	    MenuItem menuItem = menu.findItem(R.id.menu_update);
	    menuItem.setVisible(true);
	    menuItem = menu.findItem(R.id.media_route_menu_item);
	    menuItem.setVisible(true);
	  }
	  
	  /**
	   * Builds the view, wires card taps to showItemMenu, starts the first load and then attaches
	   * the cast manager. Calling startLoading before the cast manager is fetched is harmless,
	   * because the load only touches the views asynchronously.
	   */
	  @Override
	  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	  {
	    View rootView = inflater.inflate(R.layout.file_browser2, null);
	    
	    ((ActionBarActivity)getActivity()).getSupportActionBar().setIcon(getArguments().getInt("ICON_FRAGMENT", R.drawable.ic_launcher));

	    getActivity().getIntent();
	    com.dropbox.client2.c.uccu152.udc.Ü€(this.getActivity());
	    // The toast only informs the user; loading goes ahead even when storage is not mounted,
	    // and the query's failure is then caught in loadMusic.
	    if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) Toast.makeText(getActivity(), getString(R.string.sdcardnotfound), Toast.LENGTH_SHORT).show();

	    this.progressBar = ((ProgressBar)rootView.findViewById(R.id.progressBar1));
	    
	    this.cardList = ((CardListView)rootView.findViewById(R.id.cardsList));

	    // The listener passes the tapped card's index straight to showItemMenu.
	    this.cardList.setOnCardClickListener(new MusicItemClickListener(this, savedInstanceState));

	    startLoading();

	    videoCastManager = MainActivity.getCastManager(getActivity());
	    videoCastManager.reconnectSessionIfPossible(getActivity(), false);
	    return rootView;
	  }
	  
	  @Override
	  public final void onDestroy()
	  {
	    // A load still running would go on without the activity and fill dead views.
	    if (this.loadTask != null)
	      this.loadTask.cancel(true);
	    // The check covers a fragment destroyed before onCreateView ever set the cast manager.
	    if (this.videoCastManager != null)
	      this.videoCastManager.clearContext(getActivity());
	    super.onDestroy();
	  }
	  
	  /**
	   * Refresh restarts the load. Every item, handled or not, is reported as consumed by
	   * returning true.
	   */
	  @Override
	  public final boolean onOptionsItemSelected(MenuItem item)
	  {
	    switch(item.getItemId())
	    {
	    case R.id.menu_update:
	      startLoading();
	      return true;
	    default:
	      return true;
	    }
	  }
	  
	  @Override
	  public final void onPause()
	  {
	    super.onPause();
	    // Paired with incrementUiCounter in onResume, so the counter reflects whether this screen
	    // is visible.
	    videoCastManager.decrementUiCounter();
	  }
	  
	  @Override
	  public final void onResume()
	  {
	    super.onResume();
	    // Fetched again here because onResume can run without a new onCreateView.
	    videoCastManager = MainActivity.getCastManager(getActivity());
	    videoCastManager.incrementUiCounter();
	    com.dropbox.client2.c.uccu152.udc.Ü€(this.getActivity());
	  }

      /**
       * Runs on the load task's background thread and needs the fragment to be attached, since it
       * uses getActivity. It returns the data paths of rows whose file exists and is readable, in
       * cursor order. If the query returns no cursor, the call throws, and loadMusic substitutes
       * an empty list.
       */
      public final ArrayList<String> queryAudioPaths() {
          ArrayList<String> aliste = new ArrayList<String>();

          boolean shuffle = com.dropbox.client2.c.uccu152.udc.Ü;

          if (!aliste.isEmpty()) {
              aliste.clear();
          }

          String[] projection = new String[]{MediaStore.Audio.Media._ID,
              titleColumn,
              MediaStore.Audio.Media.DATA,
              MediaStore.Audio.Media.ARTIST,
              MediaStore.Audio.Media.MIME_TYPE,
              MediaStore.Audio.Media.SIZE,
              MediaStore.Audio.Media.DURATION,
              MediaStore.Audio.Media.ALBUM};
          // Passing no selection, arguments or sort order returns every row of the external audio
          // table in the provider's default order.
          Cursor audiocursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
              projection, null, null, null);
          // The finally block closes the cursor even when reading a row throws.
          try {
              if (audiocursor.moveToFirst()) {
                  do {
            	  
                      String path = audiocursor.getString(audiocursor
                    		  .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                  
                      // Rows pointing at deleted or unreadable files are skipped, so the header
                      // count can be lower than the number of media store rows.
                      File localFile = new File(path);
                      if (localFile.exists() && localFile.canRead()) 
                      {
                          aliste.add(path);
                  
                      }

                  } while (audiocursor.moveToNext());
              }
          } finally {
              audiocursor.close();
          }
          return aliste;
      }
	  
	  
      /**
       * Inner task that uses the outer fragment's progressBar, cardList and getActivity.
       * onPreExecute and onPostExecute run on the UI thread, and loadMusic runs in the background.
       */
      final class MusicLoadTask extends AsyncTask<Object, Integer, Integer> 
      {
          /**
           * Same instance as the enclosing fragment; used only to publish the finished adapter.
           */
          private MusicBrowserFragment fragment;
          private CardAdapter<Card> cardAdapter;
          
          /**
           * Builds a complete adapter off the UI thread. For three paths it ends with four items:
           * the header first, followed by one card for each path in list order.
           */
          private Integer loadMusic()
          {
              // Short date and time in the default locale, used for each card's "Modified" line.
              DateFormat fileDateFormat = DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());

        	 // This run's own adapter; the fragment's, which showItemMenu indexes, is replaced by it
        	 // only in onPostExecute.
        	 cardAdapter = new CardAdapter<Card>(getActivity());
        	  
        	 try
        		{
        		     	// If the query throws, the list is empty, not null or the previous load's.
        		     	musicPaths = queryAudioPaths();
        		}catch(Exception e){musicPaths = new ArrayList<String>();}
        	 // With 12 readable files, the header reads "Total 12 musics found".
        	 CardHeader cardheader =new CardHeader("Total " + musicPaths.size() + " musics found","");
             cardAdapter.add(cardheader);


              for (int i = 0; i < musicPaths.size(); i++) 
              {
               	 // Holds the entry count for a directory. It stays 0 for plain files and when
               	 // list() returns null.
               	 int total = 0;
               	Bundle fileBundle = new Bundle();
               	
               	File file = new File(musicPaths.get(i));
                fileBundle.putString("droid_packagename", file.getAbsolutePath());

            	// Directories get an entry count in place of a size and media info.
            	if(file.isDirectory())
            	{
            		
            		String[] files = file.list();
            		if (files != null) total = files.length;
            					
                	try
            		{

                    	// The catch adds the same card again, so a failure in the first attempt is
                    	// retried once with identical content.
                    	cardAdapter.add( new Card(file.getName(),"Modified : " + fileDateFormat.format(file.lastModified()) + "\nTotal : " + total + "\n","").setThumbnail(getActivity(), R.drawable.gse_menu_files).setTag(fileBundle));
            		}catch(Exception e){e.printStackTrace();cardAdapter.add(new Card(file.getName(),"Modified : " + fileDateFormat.format(file.lastModified()) + "\nTotal : " + total + "\n","").setThumbnail(getActivity(), R.drawable.gse_menu_files).setTag(fileBundle));}
                	

            	}
            	else
            	{
            		String mediaInfo;
            		String resolution = "";
            		try
                      {
                          // Any exception in this try leaves mediaInfo empty, and the card still
                          // shows the name, date and size.
                          mediaInfo = MediaUtils.getInstance().getMediaInfo(file.getAbsolutePath()).toString();
                          // MediaMetadataRetriever is only available from API level 10
                          // (GINGERBREAD_MR1), so older devices show no resolution.
                          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) 
                          {
                          	resolution = "";
                          }
                          else
                          {
                               MediaMetadataRetriever m = new MediaMetadataRetriever();
                               try {
                                   m.setDataSource(file.getAbsolutePath());
                                   // These keys return null when the file has no video track,
                                   // which leaves resolution empty for ordinary audio. For
                                   // example, a height of 720 and a width of 1280 give "720x1280".
                                   String height = m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                                   String width = m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

                                   // shown as height x width
                                   if(height!=null && width!=null) resolution = height+"x"+width;
                               } finally {
                                   // Releasing in finally frees the retriever's native resources
                                   // even when setDataSource throws.
                                   m.release();
                               }
                          }
                           
                      }
                      catch(Exception e){mediaInfo="";}
              		try
              		{

                      	// Example: a file of 3,500,000 bytes shows "Size : 3 MB", because
                      	// byteCountToDisplaySize rounds down to whole units; mediaInfo and
                      	// resolution follow on the next line, separated by a space.
                      	cardAdapter.add( new Card(file.getName(),"Modified : " + fileDateFormat.format(file.lastModified()) +"\nSize : " + FileUtils.byteCountToDisplaySize(file.length()) + "\n" + mediaInfo + " " + resolution,"").setThumbnail(getActivity(), R.drawable.gse_menu_files).setTag(fileBundle));
              		}catch(Exception e){e.printStackTrace();cardAdapter.add(new Card(file.getName(),"Modified : " + fileDateFormat.format(file.lastModified()) + "\nSize : " + FileUtils.byteCountToDisplaySize(file.length()) +"\n" + mediaInfo + " " + resolution,"").setThumbnail(getActivity(), R.drawable.gse_menu_files).setTag(fileBundle));}

            		

            	}
               }

        	 return 0;
          }
      	
        MusicLoadTask(MusicBrowserFragment f) {
      		super();
      		this.fragment = f;
      		
      	}
      	
          @Override
          protected final Integer doInBackground(Object[] params)
          {
         	 return loadMusic();

          }

          /**
           * When a task is cancelled, onPostExecute is skipped. The progress bar therefore keeps
           * its state, and the previous adapter stays on screen until a later load finishes.
           */
          @Override
          protected final void onCancelled(Integer result) 
          {

          }
      	   
          @Override
          protected final void onPostExecute(Integer result)
          {
		  progressBar.setVisibility(View.GONE);
		    
 			  // The fragment field and the list are switched together, so that positions passed to
 			  // showItemMenu match the cards actually shown.
 			  fragment.cardAdapter = cardAdapter;
 			  cardList.setAdapter(cardAdapter);
		  	  cardList.invalidateViews();
          }

          @Override
          protected final void onPreExecute()
          { 
        	  // Shown before doInBackground starts and hidden only in onPostExecute.
        	  progressBar.setVisibility(View.VISIBLE);
          	  super.onPreExecute();
          }
      }
      
    /**
     * Looks up the card at the tapped position in the current adapter, reads its file path from
     * the tag Bundle, and shows a dialog listing six actions. Any exception ends the method
     * silently with no dialog. This happens, for example, before the first load finishes, or for a
     * card whose tag is not a Bundle carrying the path key.
     */
    public final void showItemMenu(int position) 
    {
    	
    ListView listview;
	ArrayList<String> menuItems = new ArrayList<String>();


		try 
		{

			Bundle fileData = (Bundle) cardAdapter.getItem(position).getTag();

			File file = new File(fileData.getString("droid_packagename"));
			String fileExtension = FilenameUtils.getExtension(file.getName());


        	 LayoutInflater inflater = getActivity().getLayoutInflater();
             View dialogView = inflater.inflate(R.layout.gsealertdialog, null);
             
             listview = (ListView) dialogView.findViewById(R.id.list);
             
             // The labels are added in this fixed order, which is the row order shown in the
             // dialog's list.
             menuItems.add("Play");
             menuItems.add("Cast");
             menuItems.add("Stream");
             menuItems.add("Add to favourites");
             menuItems.add("Delete");
             menuItems.add("Location/info");
             
        	 listview.setAdapter(new AlertListAdapter(getActivity(),menuItems));
        	 
             AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setView(dialogView).create();
             alertDialog.show();
             
             // The listener is attached after show() and receives the dialog, the list and the
             // chosen file rather than the labels.
             listview.setOnItemClickListener(new FileItemClickListener(MusicBrowserFragment.this,alertDialog,listview,file));  

   
			
		} catch (Exception e) {}
		
        
	}
	

	
	public final String buildUrl(String path)
	{
		return "http://" + GseWebService.getLocalIp(getActivity()) + ":" + MimeTypes.serverPort + "/" + path;
	}

    /**
     * The three CardAdapter flags are static, so setting them here affects every CardAdapter in
     * the process, not just this fragment's.
     */
    public final void startLoading() 
    {
       CardAdapter.showMenus = false;
      CardAdapter.showDetails = false;
      CardAdapter.showThumbnails = true;
      // Each call starts a new task, including calls from the refresh menu item, and cancels the
      // one before it.
      if (loadTask != null) loadTask.cancel(true);
      loadTask = new MusicLoadTask(this);
      try
      {
          // The URL is handed to doInBackground as params. The constant always parses, so the
          // MalformedURLException catch is only there because the exception is checked.
          loadTask.execute(new URL("http://WEWE.COM"));
      } catch (MalformedURLException e)
      {
          e.printStackTrace();
      }
    }

    
}
