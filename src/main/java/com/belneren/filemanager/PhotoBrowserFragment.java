/*
 * Lists the readable images known to the device's external media store as cards, and opens an
 * action dialog for a tapped card. startLoading cancels any running PhotoLoadTask and starts a new
 * one. In the background it fills the static imagePaths from queryImagePaths and builds a new
 * CardAdapter: a header card, then one card per path, each tagged with a Bundle holding the
 * absolute path under "droid_packagename". onPostExecute puts that adapter into the fragment and
 * the list, and showItemMenu reads the tapped card's tag to build the dialog. Card taps reach
 * showItemMenu through BrowserCardClickListener, and dialog choices are handled by
 * PhotoItemClickListener.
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

public final class PhotoBrowserFragment extends Fragment{

	
	/**
	 * Receives a new adapter each time a load finishes.
	 */
	private CardListView cardList;
	
    /**
     * Title column of the images table; queryImagePaths reads it for each row, but only the path
     * goes into the result.
     */
    private String titleColumn  = MediaStore.Images.Media.TITLE;
    
	/**
	 * Latest started load; a later startLoading call or onDestroy cancels it.
	 */
	private PhotoLoadTask loadTask;
	
	private ProgressBar progressBar;

	
    /**
     * Adapter from the last completed load, indexed by showItemMenu. It is null until that first
     * load finishes.
     */
    private CardAdapter<Card> cardAdapter ;
    private VideoCastManager videoCastManager ;
    
    /**
     * Static and shared across instances; each load replaces it from the background thread.
     */
    public static ArrayList<String> imagePaths;

	
	/**
	 * Puts the photo drawable under "ICON_FRAGMENT" for onCreateView to show as the action bar
	 * icon.
	 */
	public static PhotoBrowserFragment newInstance(int icon){
	    PhotoBrowserFragment fragment = new PhotoBrowserFragment();

	    Bundle bundle = new Bundle();
	    
	    bundle.putInt("ICON_FRAGMENT", R.drawable.gse_menu_photo);
	    bundle.putInt("ICON_FRAGMENT", R.drawable.gse_menu_photo);
	    
	    fragment.setArguments(bundle);
	    return fragment;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Needed so that the options-menu callbacks below are delivered to this fragment.
		setHasOptionsMenu(true);
	}
	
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
	  
	  @Override
	  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	  {
	    View rootView = inflater.inflate(R.layout.file_browser2, null);
	    
	    ((ActionBarActivity)getActivity()).getSupportActionBar().setIcon(getArguments().getInt("ICON_FRAGMENT", R.drawable.ic_launcher));
	    com.dropbox.client2.c.uccu152.udc.Ü€(this.getActivity());
	    // A warning only; the load still starts, and any failure of the query is caught in
	    // loadPhotos.
	    if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) Toast.makeText(getActivity(), getString(R.string.sdcardnotfound), Toast.LENGTH_SHORT).show();

	    this.progressBar = ((ProgressBar)rootView.findViewById(R.id.progressBar1));
	    
	    this.cardList = ((CardListView)rootView.findViewById(R.id.cardsList));

		   
	    // Taps are handled by BrowserCardClickListener, which receives this fragment and the saved
	    // state.
	    this.cardList.setOnCardClickListener(new BrowserCardClickListener(this, savedInstanceState));
	    
	    videoCastManager = MainActivity.getCastManager(getActivity());
	    videoCastManager.reconnectSessionIfPossible(getActivity(), false);
	    
	    startLoading();
	    return rootView;
	  }
	  
	  @Override
	  public final void onDestroy()
	  {
	    // A load still running would go on without the activity and fill dead views.
	    if (this.loadTask != null)
	      this.loadTask.cancel(true);
	    // Guards against destruction before onCreateView assigned the cast manager.
	    if (this.videoCastManager != null)
	      this.videoCastManager.clearContext(getActivity());
	    super.onDestroy();
	  }
	  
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
	    // Balances incrementUiCounter in onResume.
	    videoCastManager.decrementUiCounter();
	  }
	  
	  @Override
	  public final void onResume()
	  {
	    super.onResume();
	    // Re-fetched on every resume, because a resume does not always follow a new onCreateView.
	    videoCastManager = MainActivity.getCastManager(getActivity());
	    videoCastManager.incrementUiCounter();
	    com.dropbox.client2.c.uccu152.udc.Ü€(this.getActivity());
	  }
    
	  
      /**
       * Called from PhotoLoadTask's background thread, and requires an attached fragment for
       * getActivity. It returns, in cursor order, the data paths of rows whose file exists and can
       * be read. A missing cursor makes it throw, which loadPhotos turns into an empty list.
       */
      public final ArrayList<String> queryImagePaths() {
          ArrayList<String> aliste = new ArrayList<String>();

          boolean shuffle = com.dropbox.client2.c.uccu152.udc.Ü;
          if (!aliste.isEmpty()) {
              aliste.clear();
          }

          String[] projection = new String[]{
              MediaStore.Images.Media._ID,
              titleColumn,
              MediaStore.Images.Media.DATA,
              MediaStore.Images.Media.MIME_TYPE,
              MediaStore.Images.Media.SIZE
          };
          // No selection or sort order is given, so every row of the external images table comes
          // back in the provider's default order.
          Cursor imagecursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
              projection, null, null, null);
          try {
              if (imagecursor.moveToFirst()) {
                  do {
                      // getColumnIndex returns -1 rather than throwing when a column is missing,
                      // whereas the title and data lookups use getColumnIndexOrThrow.
                      int id = imagecursor.getInt(imagecursor
                          .getColumnIndex(MediaStore.Images.Media._ID));
                      final String item_key = "image-item-" + id;
                      String title = imagecursor.getString(imagecursor
                          .getColumnIndexOrThrow(titleColumn));
                      String path = imagecursor.getString(imagecursor
                          .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                      File localFile = new File(path);
                      // Images that were deleted or are unreadable are dropped, so the header can
                      // count fewer than the media store holds.
                      if (localFile.exists() && localFile.canRead()) {
                          aliste.add(path);
                      }
                  }
                  while (imagecursor.moveToNext());
              }
          } finally {
              // The cursor is closed even when a row throws.
              imagecursor.close();
          }
          return aliste;
      }
      
      /**
       * Inner task that reads the outer progressBar, cardList and getActivity. The pre- and
       * post-execute steps run on the UI thread, and loadPhotos runs in the background.
       */
      final class PhotoLoadTask extends AsyncTask<Object, Integer, Integer> 
      {
          /**
           * The enclosing fragment, which receives the finished adapter.
           */
          private PhotoBrowserFragment fragment;
          private CardAdapter<Card> cardAdapter;
          
          /**
           * Produces the whole adapter in the background. For five image paths it holds six items:
           * the header added first, followed by the five file cards in path order.
           */
          private Integer loadPhotos()
          {
              // Formats each card's "Modified" time as short date and time in the default locale.
              DateFormat fileDateFormat = DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());

        	 // This run's own adapter; the fragment's, which showItemMenu indexes, is replaced by it
        	 // only in onPostExecute.
        	 cardAdapter = new CardAdapter<Card>(getActivity());
        	  
        	 try
        		{
                 // If the query throws, the list is empty, not null or the previous load's.
                 imagePaths = queryImagePaths();
        		}catch(Exception e){imagePaths = new ArrayList<String>();}
        	
        	 // For example, 40 readable images give "Total 40 pictures found".
        	 CardHeader cardheader =new CardHeader("Total " + imagePaths.size() + " pictures found","");
             cardAdapter.add(cardheader);

              for (int i = 0; i < imagePaths.size(); i++) 
              {
               	 // Entry count shown for directories; it stays 0 for files and when list() returns
               	 // null.
               	 int total = 0;
               	Bundle fileBundle = new Bundle();
               	
               	File file = new File(imagePaths.get(i));
                fileBundle.putString("droid_packagename", file.getAbsolutePath());

            	if(file.isDirectory())
            	{
            		
            		String[] files = file.list();
            		if (files != null) total = files.length;
            					
                	try
            		{

                    	// On failure the catch repeats the identical add once.
                    	cardAdapter.add( new Card(file.getName(),"Modified : " + fileDateFormat.format(file.lastModified()) + "\nTotal : " + total + "\n","").setThumbnail(getActivity(), R.drawable.gse_menu_files).setTag(fileBundle));
            		}catch(Exception e){e.printStackTrace();cardAdapter.add(new Card(file.getName(),"Modified : " + fileDateFormat.format(file.lastModified()) + "\nTotal : " + total + "\n","").setThumbnail(getActivity(), R.drawable.gse_menu_files).setTag(fileBundle));}
                	

            	}
            	else
            	{
            		String mediaInfo;
            		String resolution = "";
            		try
                      {
                          // Any exception in this block leaves both mediaInfo and resolution
                          // empty, so the card still shows name, date and byte size.
                          mediaInfo = MediaUtils.getInstance().getMediaInfo(file.getAbsolutePath()).toString();
                          // MediaMetadataRetriever exists only from API level 10, so devices below
                          // that show no resolution.
                          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) 
                          {
                          	resolution = "";
                          }
                          else
                          {
                               MediaMetadataRetriever m = new MediaMetadataRetriever();
                               try {
                                   m.setDataSource(file.getAbsolutePath());
                                   // Still images have no video track, so these keys normally
                                   // return null and resolution stays empty. A video with height
                                   // 1080 and width 1920 would show "1080x1920".
                                   String height = m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                                   String width = m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

                                   // shown as height x width
                                   if(height!=null && width!=null) resolution = height+"x"+width;
                               } finally {
                                   // Released in finally so the native retriever is freed even if
                                   // setDataSource throws.
                                   m.release();
                               }
                          }
                           
                      }
                      catch(Exception e){mediaInfo="";}
              		try
              		{

                      	// Sizes are rounded down to whole units, so 2,600,000 bytes shows as "2
                      	// MB". The media info and resolution share the last line.
                      	cardAdapter.add( new Card(file.getName(),"Modified : " + fileDateFormat.format(file.lastModified()) +"\nSize : " + FileUtils.byteCountToDisplaySize(file.length()) + "\n" + mediaInfo + " " + resolution,"").setThumbnail(getActivity(), R.drawable.gse_menu_files).setTag(fileBundle));
              		}catch(Exception e){e.printStackTrace();cardAdapter.add(new Card(file.getName(),"Modified : " + fileDateFormat.format(file.lastModified()) + "\nSize : " + FileUtils.byteCountToDisplaySize(file.length()) +"\n" + mediaInfo + " " + resolution,"").setThumbnail(getActivity(), R.drawable.gse_menu_files).setTag(fileBundle));}

            		

            	}
               }

        	 return 0;
          }
      	
        PhotoLoadTask(PhotoBrowserFragment f) {
      		super();
      		this.fragment = f;
      		
      	}
      	
          @Override
          protected final Integer doInBackground(Object[] params)
          {
         	 return loadPhotos();

          }

          /**
           * After cancel, onPostExecute does not run, so the old adapter stays visible and the
           * progress bar keeps its current state.
           */
          @Override
          protected final void onCancelled(Integer result) 
          {

          }
      	   
          @Override
          protected final void onPostExecute(Integer result)
          {
		  progressBar.setVisibility(View.GONE);
		    
 			  // Assigning the fragment field and the list adapter together keeps showItemMenu's
 			  // positions in step with what is on screen.
 			  fragment.cardAdapter = cardAdapter;
 			  cardList.setAdapter(cardAdapter);
		  	  cardList.invalidateViews();
          }

          @Override
          protected final void onPreExecute()
          { 
        	  // Becomes visible before the background work begins; it is hidden in onPostExecute.
        	  progressBar.setVisibility(View.VISIBLE);
          	  super.onPreExecute();
          }
    }
      
    /**
     * Resolves the tapped position to a file through the current adapter's tag Bundle, then shows
     * a dialog with six actions handled by PhotoItemClickListener. Any exception, such as no
     * adapter yet or a card without that Bundle, leaves the screen unchanged.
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
             
             // The first action is "Preview" here, where the music screen offers "Play". The rows
             // appear in the order they are added.
             menuItems.add("Preview");
             menuItems.add("Cast");
             menuItems.add("Stream");
             menuItems.add("Add to favourites");
             menuItems.add("Delete");
             menuItems.add("Location/info");

        	 listview.setAdapter(new AlertListAdapter(getActivity(),menuItems));
        	 
             AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setView(dialogView).create();
             alertDialog.show();
             
             // The listener is set after the dialog is shown and receives the dialog, the list
             // view and the file.
             listview.setOnItemClickListener(new PhotoItemClickListener(PhotoBrowserFragment.this,alertDialog,listview,file));  

			
		} catch (Exception e) {}
		
        
	}
	

	
	public final String buildUrl(String path)
	{
		return "http://" + GseWebService.getLocalIp(getActivity()) + ":" + MimeTypes.serverPort + "/" + path;
	}


    /**
     * The CardAdapter flags are static, so they apply to every adapter in the process, including
     * the music screen's.
     */
    public final void startLoading() 
    {
       CardAdapter.showMenus = false;
       CardAdapter.showThumbnails = true;
       CardAdapter.showDetails = false;
      // Each call starts a new task, including calls from the refresh menu item, and cancels the
      // one before it.
      if (loadTask != null) loadTask.cancel(true);
      loadTask = new PhotoLoadTask(this);
      try
      {
          // The URL becomes doInBackground's params. It always parses, so the catch exists only
          // because the exception is checked.
          loadTask.execute(new URL("http://WEWE.COM"));
      }
      catch (MalformedURLException e)
      {
          e.printStackTrace();
      }
    }

    
}
