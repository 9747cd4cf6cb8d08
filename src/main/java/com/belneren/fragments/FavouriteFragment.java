/*
 * Shows the saved favourite streams as a list of cards and offers an action menu for each card.
 * loadCards starts a BuildCardsTask. Its onPreExecute shows the progress bar, doInBackground reads
 * the favourites from StreamDao into the static favourites list and turns each entry into a card,
 * and onPostExecute installs the finished adapter on the card list. A tap reaches showItemMenu
 * through FavouriteCardClickListener, which looks up the card's StreamEntry in the installed
 * adapter and opens an action dialog. The cast manager's UI counter is raised on resume and
 * lowered on pause.
 */
package com.belneren.fragments;

import android.app.AlertDialog;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.belneren.cardsui.Card;
import com.belneren.cardsui.CardAdapter;
import com.belneren.cardsui.CardHeader;
import com.belneren.cardsui.CardListView;
import com.belneren.config.StreamDao;
import com.belneren.config.StreamEntry;
import com.belneren.dnla.MediaUtils;
import com.belneren.filemanager.AlertListAdapter;
import com.belneren.mediacenter.MainActivity;
import com.belneren.mediacenter.R;
import com.belneren.samba.GseWebService;
import com.belneren.samba.MimeTypes;
import com.dropbox.client2.c.uccu152.udc;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

public final class FavouriteFragment extends Fragment {

	private ProgressBar progressBar;
	private FrameLayout addFrame;
	private VideoCastManager castManager;
	private CardListView cardList;
	/**
	 * The adapter currently on screen. It is null until the first load finishes, and showItemMenu
	 * reads cards from it by position.
	 */
	private CardAdapter<Card> cardAdapter;
	/**
	 * Holds the most recently started load. Starting a new one does not cancel an earlier one.
	 */
	private BuildCardsTask loadTask;
	private StreamDao streamDao;
	/**
	 * Static, so the last loaded list is shared by every instance and kept across reloads.
	 * buildCards replaces it on each successful read and reuses it when the read fails.
	 */
	public static List<StreamEntry> favourites;

	// Maps an smb:// address to the matching /smb/ URL of the local web server.
	static String buildSmbUrl(FavouriteFragment fragment, String smbUrl) {
		String sharePath = smbUrl.substring(smbUrl.toLowerCase().indexOf("smb://") + 6);
		return "http://" + GseWebService.getLocalIp(fragment.getActivity()) + ":" + MimeTypes.serverPort + "/smb/"
				+ sharePath;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this, onCreateOptionsMenu and onOptionsItemSelected are not called, so the
		// refresh and cast items would not appear.
		this.setHasOptionsMenu(true);
	} 


	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		if (v.getId() == R.id.list) {
			menu.setHeaderTitle("Chromecast"); 
		}
	}
	
	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu, menu);
		// Relies on castManager having been set in onCreateView.
		castManager.addMediaRouterButton(menu, R.id.media_route_menu_item);
		menu.findItem(R.id.menu_update).setVisible(true);
		menu.findItem(R.id.media_route_menu_item).setVisible(true); 
	}

	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without a parent. The icon comes from the arguments, so
		// getArguments must be non-null, as newInstance arranges, and ic_launcher is used when the
		// key is absent.
		View rootView = inflater.inflate(R.layout.listftpserver, null);
		((ActionBarActivity)getActivity()).getSupportActionBar().setIcon(getArguments().getInt("ICON_FRAGMENT", R.drawable.ic_launcher));

		udc.Ü€(getActivity());

		// Only warns: the load below still runs when external storage is not mounted.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(getActivity(), getString(R.string.sdcardnotfound), Toast.LENGTH_SHORT).show();
		}
		 
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1); 
		addFrame = (FrameLayout) rootView.findViewById(R.id.frameLayout_add);
		cardList = (CardListView) rootView.findViewById(R.id.cardsList);
		cardList.setOnCardClickListener(new FavouriteCardClickListener(this, savedInstanceState));
		addFrame.setVisibility(View.GONE);
		castManager = MainActivity.getCastManager(getActivity());
		castManager.reconnectSessionIfPossible(getActivity(), false);
		// Starts the first asynchronous load. The list stays empty with the progress bar shown
		// until onPostExecute runs.
		loadCards();
		return rootView;
		
	}
	@Override
	public final void onDestroy() {
		// castManager is only set once onCreateView has run, hence the null check.
		if (castManager != null)
			castManager.clearContext(getActivity());
		super.onDestroy();
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) { 
		case R.id.menu_update:
			// Reloads from the database. The cards on screen stay until the new adapter is
			// installed.
			loadCards();
			break;
		}
		// Returns true for every item, including ones not handled here, so the event is reported
		// as consumed.
		return true;
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Paired with incrementUiCounter in onResume, so each pause undoes one resume.
		castManager.decrementUiCounter();
	}

	@Override
	public final void onResume() {
		super.onResume();
		castManager = MainActivity.getCastManager(getActivity());
		castManager.incrementUiCounter();
		udc.Ü€(getActivity());
	}
	
	public final String buildUrl(String path) {
		return "http://"
				+ GseWebService.getLocalIp(getActivity()) + ":" + MimeTypes.serverPort
				+ "/"+ path;
 
	}
	public final void loadCards() {
		// CardAdapter reads none of these flags.
		CardAdapter.showThumbnails = false;
		CardAdapter.showDetails = true;
		CardAdapter.showMenus = false;
		// Each call creates a fresh task, since an AsyncTask can execute only once. An earlier
		// task still running is not cancelled, and whichever finishes last installs its adapter.
		loadTask = new BuildCardsTask();
		try {
			// doInBackground never reads its arguments. The URL constructor is what requires the
			// MalformedURLException handler.
			loadTask.execute(new URL("http://WEWE.COM"));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	public static FavouriteFragment newInstance(int position) {
	    FavouriteFragment fragment = new FavouriteFragment();

	    Bundle args = new Bundle();
	    // onCreateView reads this key to set the action bar icon.
	    args.putInt("ICON_FRAGMENT", R.drawable.gse_menu_favourite);
	    args.putInt("ICON_FRAGMENT", R.drawable.gse_menu_favourite);
	    fragment.setArguments(args);
	    
	    return fragment;
	}
	public final void showItemMenu(int position){
		try {
			// If cardAdapter is still null before the first load ends, this throws and the
			// exception is swallowed below, so no menu appears.
			final StreamEntry row = cardAdapter.getItem(position).getStream();

			// The entry name is treated as a file path, also for http and smb entries, whose names
			// are URLs.
			final File tempFile = new File(row.getName());
			final AlertDialog alert;
			View alertView = getActivity().getLayoutInflater().inflate(R.layout.gsealertdialog, null);
			final ListView listOptions = (ListView) alertView.findViewById(R.id.list);
			ArrayList<String> optionParam = new ArrayList<String>();
			optionParam.add("Play/Open");
			optionParam.add("Cast");
			optionParam.add("Stream");
			optionParam.add("Play/Open with other App");
			optionParam.add("Remove from favourites");
			listOptions.setAdapter(new AlertListAdapter(getActivity(), optionParam));


			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
			.setView(alertView);

			alert = builder.create();
			alert.show();

			// Attached after show. The listener is handed the dialog, the entry and its File.
			listOptions.setOnItemClickListener(new ActionItemClickListener(this, alert, listOptions, row, tempFile));  
		} catch (Exception e) {

		}

	}
	
	final class BuildCardsTask extends AsyncTask{
		// The cards are built here and become the fragment's cardAdapter in onPostExecute, so a tap
		// during a reload reads the cards on screen.
		private CardAdapter<Card> cardAdapter;

		private Integer buildCards() {  
			// A fresh adapter for each run, so the one on screen is untouched while this builds.
			cardAdapter = new CardAdapter<Card>(getActivity());
			try{ 
				// If loading fails, favourites keeps the list from an earlier load, if any.
				streamDao = new StreamDao(getActivity());
				streamDao.open();
				// favourites is only replaced after getFavourites returns.
				favourites = streamDao.getFavourites();
				streamDao.close();
			}catch(Exception e){
				// On a first load there is no earlier list: none is shown.
				if (favourites == null) favourites = new ArrayList<StreamEntry>();
			}
			// The header is added first, so it sits at position 0 and the entries at 1 to n. With
			// 3 favourites it reads Total 3 videos found.
			cardAdapter.add(new CardHeader("Total "+ favourites.size() +" videos found", ""));


			for (int i = 0; i < favourites.size(); i++) {
				String resolutionExtracted = "";
				final StreamEntry row = favourites.get(i);
				final File tempFile = new File(row.getName());

				Bundle b = new Bundle();
				String choice = tempFile.getAbsolutePath();

				// Each card's tag carries the entry's absolute path under droid_packagename.
				b.putString("droid_packagename", choice);

				DateFormat dateFormat = DateFormat.getDateTimeInstance(
						DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());
				if (tempFile.isDirectory()) {
					String[] files; 
					files = tempFile.list();
					// list() returns null when the folder can't be read, and that case is counted
					// as 0 entries.
					int nbfiles = (files != null  ? files.length : 0);


					try { 
						Card card = new 
								Card(tempFile.getName(), "Modified : "+ dateFormat.format(tempFile.lastModified())+ "\nTotal : "
										+ nbfiles + "\n", "")
										.setThumbnail(getActivity(), R.drawable.gse_menu_files)
										.setTag(b)
										.setStream(row);
						cardAdapter.add(card);
					} catch (Exception e) { 
						e.printStackTrace();
						Card card = new 
								Card(tempFile.getName(), "Modified : "+ dateFormat.format(tempFile.lastModified())+ "\nTotal : "
										+ nbfiles + "\n", "")
										.setThumbnail(getActivity(), R.drawable.gse_menu_files)
										.setTag(b)
										.setStream(row);
						cardAdapter.add(card);
					}
				} else { /**                           FILE OR LINK                        */
					long displaySize = 0;
					String mimeType;
					try {
						// If the metadata read fails after the MIME lookup succeeded, the catch
						// resets mimeType to empty as well. In every case the card is still built
						// below.
						mimeType = MediaUtils.getInstance().getMimeType(tempFile.getAbsolutePath()).toString();
						// MediaMetadataRetriever exists from API level 10, so older devices show
						// no resolution.
						if(Build.VERSION.SDK_INT >= 10){
							MediaMetadataRetriever retriever = new MediaMetadataRetriever();
							retriever.setDataSource(tempFile.getAbsolutePath());
							String  height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT); 
							String  width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
							if(height!=null&&width!=null){
								// Height comes first: a video 1920 wide and 1080 high gives
								// 1080x1920.
								resolutionExtracted = height+"x"+width;
							}
						}
					} catch (Exception e) {
						mimeType = "";
					}

					// For a missing file or a URL name, File.length() returns 0.
					displaySize = tempFile.length();
					try {
						String name = row.getName();
						if(name.startsWith("http:")||name.startsWith("https:")){
							String host = row.getName();
							host = host.replace("https://", "");
							host = host.replace("http://", "");
							Card card = new 
									Card(row.getAux1(), (host.split("/")[0]).trim().split(":")[0].trim()+" (DLNA/UPNP)", "")
									.setThumbnail(getActivity(), R.drawable.gse_menu_files)
									.setTag(b) 	
									.setStream(row);


							cardAdapter.add(card);
						}else if(name.startsWith("smb://")){
							String serverName = row.getName();
							serverName = serverName.replace("smb://", "");
							String [] stringparse = serverName.split("/");
							Card card = new 
									Card(row.getAux1(), (stringparse[0]).trim()+" (NAS/SAMBA)", "")
									.setThumbnail(getActivity(), R.drawable.gse_menu_files)
									.setTag(b) 	
									.setStream(row);
							cardAdapter.add(card); 
						}else{
							// Other names are shown as local files: modified time, size through
							// byteCountToDisplaySize (2097152 bytes gives 2 MB), MIME type and
							// resolution.
							Card card = new Card(tempFile.getName(),
									"Modified : "+ dateFormat.format(tempFile.lastModified()) + 
									"\nSize : "
											+ FileUtils.byteCountToDisplaySize(displaySize) + 
											"\n" + mimeType 
											+" "+resolutionExtracted, "")
											.setThumbnail(getActivity(), R.drawable.gse_menu_files)
											.setTag(b)
											.setStream(row); 
							cardAdapter.add(card);
						}
					} catch (Exception e) {  
						// A failure while building any of the three cards still adds a card titled
						// with getAux1 and the subtitle unknown, so the entry keeps its place in
						// the list.
						e.printStackTrace();
							Card card = new 
									Card(row.getAux1(), "unknown", "")
									.setThumbnail(getActivity(), R.drawable.gse_menu_files)
									.setTag(b) 	
									.setStream(row);
						
						cardAdapter.add(card);
					}
				}


			} 
			// onPostExecute works from the task's cardAdapter field, not from this return value.
			return 0; 
		}

		@Override
		protected final void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the bar is visible for the whole
			// load.
			progressBar.setVisibility(ProgressBar.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected final void onPostExecute(Object params) {
			progressBar.setVisibility(ProgressBar.GONE);
			// The adapter is published only here, on the UI thread, so showItemMenu never sees a
			// half-built adapter.
			FavouriteFragment.this.cardAdapter = cardAdapter;
			cardList.setAdapter(cardAdapter);
			cardList.invalidateViews(); 
		}

		@Override
		protected final Object doInBackground(Object... params) {
			// Runs on a worker thread, so the database and file reads in buildCards stay off the
			// UI thread.
			return buildCards();
		}

		@Override
		protected final void onCancelled(Object result) {
		}

	}
}
