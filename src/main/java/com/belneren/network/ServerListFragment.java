/*
 * Shows the saved FTP servers as a card list and lets the user add, edit, delete or browse them.
 * refreshServers starts a LoadServersTask, which reads the servers from StreamDao in the
 * background and then, on the UI thread, swaps a freshly built adapter into the list; onCreateView
 * and onResume both call it. Tapping a card opens a menu handled by ServerMenuListener, which
 * calls back into this fragment for the add and edit dialogs, the StreamDao and a reload. The cast
 * manager comes from MainActivity, and its UI counter is raised in onResume and lowered in
 * onPause.
 */
package com.belneren.network;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SearchView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.belneren.cardsui.Card;
import com.belneren.cardsui.CardAdapter;
import com.belneren.cardsui.CardHeader;
import com.belneren.cardsui.CardListView;
import com.belneren.config.StreamDao;
import com.belneren.config.StreamEntry;
import com.belneren.filemanager.AlertListAdapter;
import com.belneren.mediacenter.MainActivity;
import com.belneren.mediacenter.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class ServerListFragment extends Fragment {

	/**
	 * The adapter on screen, replaced whole by each finished load; its first item is the header
	 * card, so server i of the loaded list sits at position i + 1.
	 */
	private CardAdapter<Card> cardAdapter;

	private CardListView cardList;

	private FrameLayout addButton;

	/**
	 * The last add or edit dialog shown; ServerMenuListener opens a new one only when this is null
	 * or no longer showing.
	 */
	AlertDialog dialog;
	/**
	 * Assigned by each load; ServerMenuListener reuses it for deletes, so a load must have run
	 * first.
	 */
	StreamDao serverDb;

	private LoadServersTask loadTask;

	private ProgressBar progressBar;

	/**
	 * Written on the load task's background thread.
	 */
	private List<StreamEntry> servers;

	/**
	 * Set in onCreateView and fetched again in onResume; onPause, onCreateOptionsMenu and
	 * onDestroy all use it.
	 */
	private VideoCastManager castManager;

	private View rootView;

	public ServerListFragment() {
	}

	/**
	 * Builds the edit dialog without showing it; for a null entry every field stays blank and the
	 * old name passed on is empty.
	 */
	AlertDialog createEditDialog(StreamEntry entry) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.add_ftpserver, null);
		String port = "";
		String oldServerName = "";
		String oldUser = "";
		String oldPassword = "";
		if (entry != null) {
			String initDir = entry.getLocalDir();
			port = entry.getPort().toString();
			oldUser = entry.getUrl();
			oldPassword = entry.getPassword();
			// Field mapping: aux1 is the display name, name is the server address, and url is the
			// user name. The old display name is handed to EditServerClickListener.
			oldServerName = entry.getAux1();
			((EditText) dialogView.findViewById(R.id.servername))
					.setText(entry.getAux1());
			((EditText) dialogView.findViewById(R.id.serverip))
					.setText(entry.getName());
			((EditText) dialogView.findViewById(R.id.username))
					.setText(oldUser);
			((EditText) dialogView.findViewById(R.id.password))
					.setText(oldPassword);
			((EditText) dialogView.findViewById(R.id.initdir)).setText(initDir);
			((EditText) dialogView.findViewById(R.id.initport)).setText(port);

		}
		// Update hands the dialog view, the original entry and its old display name to
		// EditServerClickListener.
		builder.setView(dialogView)
				.setPositiveButton("Update",
						new EditServerClickListener(this, dialogView, entry,
								oldServerName))
				.setNegativeButton("Cancel", new CancelClickListener(this))
				.setIcon(R.drawable.ic_launcher2);
		return builder.create();
	}

	/**
	 * Builds the add-server dialog; only type and the dialog view reach AddServerClickListener.
	 */
	AlertDialog createAddDialog(StreamEntry entry, String type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.add_ftpserver, null);
		builder.setView(dialogView)
				.setPositiveButton("Add",
						new AddServerClickListener(this, dialogView, type))
				.setNegativeButton("Cancel", new CancelDialogListener(this))

				.setIcon(R.drawable.ic_launcher2);
		// Returned unshown; the caller keeps it in dialog and shows it.
		return builder.create();
	}

	/**
	 * The icon is stored under ICON_FRAGMENT and read back in onCreateView.
	 */
	public static ServerListFragment newInstance(int menuPosition) {
		ServerListFragment f = new ServerListFragment();
		Bundle args = new Bundle();
		args.putInt("ICON_FRAGMENT", R.drawable.gse_menu_ftp);
		args.putInt("ICON_FRAGMENT", R.drawable.gse_menu_ftp);
		f.setArguments(args);
		return f;
	}

	/**
	 * Pops up the add menu from menu_addftp, anchored to the tapped view and styled through the
	 * wrapper's theme; item choices go to ServerMenuItemClickListener.
	 */
	void showAddMenu(View view) {
		ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(),
				R.style.popupMenuStyle);
		PopupMenu menu = new PopupMenu(wrapper, view);
		MenuInflater inflater = menu.getMenuInflater();
		inflater.inflate(R.menu.menu_addftp, menu.getMenu());
		menu.setOnMenuItemClickListener(new ServerMenuItemClickListener(this));
		menu.show();
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needed for onCreateOptionsMenu to be called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu, menu);
		// Uses castManager, which onCreateView has already set.
		castManager.addMediaRouterButton(menu, R.id.media_route_menu_item);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu
				.findItem(R.id.menu_search));
		searchView.setQueryHint(getString(R.string.search));
		EditText searchEditText = (EditText) searchView
				.findViewById(R.id.search_src_text);
		searchEditText.setHintTextColor(getResources()
				.getColor(R.color.white));
		// Of these items only update and the cast route button stay visible; servers are added
		// through the add button instead.
		menu.findItem(R.id.menu_add).setVisible(false);
		menu.findItem(R.id.menu_update).setVisible(true);
		menu.findItem(R.id.menu_search).setVisible(false);
		menu.findItem(R.id.media_route_menu_item).setVisible(true);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Views are looked up before refreshServers runs, because the load task's pre- and
		// post-execute steps use progressBar and cardList.
		rootView = inflater
				.inflate(R.layout.listftpserver, container, false);
		addButton = (FrameLayout) rootView.findViewById(R.id.frameLayout_add);
		ActionBar ftpBar = ((ActionBarActivity) getActivity())
				.getSupportActionBar();
		// Falls back to ic_launcher when the argument is missing, though getArguments itself must
		// be non-null, as newInstance ensures.
		ftpBar.setIcon(getArguments().getInt("ICON_FRAGMENT", R.drawable.ic_launcher));

		progressBar = (ProgressBar) rootView
				.findViewById(R.id.progressBar1);
		cardList = (CardListView) rootView.findViewById(R.id.cardsList);
		CardClickListener cardClicker = new CardClickListener(this,
				savedInstanceState);
		cardList.setOnCardClickListener(cardClicker);
		// The cast manager must be set before the reconnect below, and before onPause or the
		// options menu use it.
		castManager = MainActivity.getCastManager(this.getActivity());
		addButton.setOnClickListener(new AddButtonClickListener(this));
		castManager.reconnectSessionIfPossible(getActivity(), false);
		refreshServers();
		return rootView;
	}

	@Override
	public final void onDestroy() {
		// Null only if onCreateView never ran.
		if (castManager != null) {
			castManager.clearContext(getActivity());
		}
		super.onDestroy();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem menuitem) {
		// Only update has an action; returning true marks every item as handled.
		switch (menuitem.getItemId()) {
		case R.id.menu_update:
			refreshServers();
			break;
		}
		return true;
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Pairs with the increment in onResume.
		castManager.decrementUiCounter();
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Reloads each time the fragment comes back, so changes made elsewhere show up; this can
		// run alongside the load started in onCreateView.
		refreshServers();
		castManager = MainActivity.getCastManager(this.getActivity());
		castManager.incrementUiCounter();
	}

	/**
	 * Looks up the tapped card's server and shows a dialog offering Explore, Delete and Edit for
	 * it. Any exception ends the call without a menu.
	 */
	public final void showServerMenu(int position) {
		try {
			StreamEntry entry = cardAdapter.getItem(position).getStream();
			// The id travels as text, and ServerMenuListener parses it back.
			String id = Integer.toString(entry.getId()).trim();
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View layout = inflater.inflate(R.layout.gsealertdialog, null);
			ListView listView = (ListView) layout.findViewById(R.id.list);

			// These labels must match the strings ServerMenuListener compares.
			ArrayList<String> listData = new ArrayList<String>();
			listData.add("Explore FTP server");
			listData.add("Delete");
			listData.add("Edit");
			AlertListAdapter mAdapter = new AlertListAdapter(this.getActivity(), listData);
			listView.setAdapter(mAdapter);
			AlertDialog menuDialog = new AlertDialog.Builder(getActivity())
					.setView(layout).create();
			menuDialog.show();
			// Attached after show; the listener also gets the dialog so it can close it when a
			// choice is made.
			listView.setOnItemClickListener(new ServerMenuListener(this,
					menuDialog, listView, entry, id));
		} catch (Exception e) {
		}
	}

	public final void refreshServers() {
		// Static flags shared by every CardAdapter, set before the new adapter is built.
		CardAdapter.showThumbnails = false;
		CardAdapter.showDetails = false;
		CardAdapter.showMenus = false;
		// A new task on each call, since an AsyncTask can be executed only once.
		loadTask = new LoadServersTask();
		try {
			// the task does not use its URL parameter
			loadTask.execute(new URL("http://WEWE.COM"));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

	}

	final class LoadServersTask extends
			AsyncTask<URL, Integer, Integer> {
		// The adapter this task built. onResume starts a second task while the first may still
		// be running, and that one must not fill the adapter already on screen.
		private CardAdapter<Card> loaded;

		/**
		 * Reads the servers and builds the cards on the background thread. For example, 3 servers
		 * give a header "Total 3 Servers found" and 3 cards, 4 items in all; no servers give only
		 * the header "No Servers found".
		 */
		private Integer loadServers() {
			// A new adapter each time, so cards never pile up across refreshes. It stays this task's
			// own until onPostExecute puts it on screen and in the field that showServerMenu reads.
			CardAdapter<Card> cardAdapter = new CardAdapter<Card>(getActivity());
			try {
				// Opened and closed within this load; the field keeps the instance for later
				// deletes.
				serverDb = new StreamDao(getActivity());
				serverDb.open();
				servers = serverDb.getFtpServers();
				serverDb.close();

				if (servers.size() == 0)
					cardAdapter.add(new CardHeader("No Servers found",
							"Please use + sign to add servers"));
				else
					cardAdapter.add(new CardHeader("Total " + servers.size()
							+ " Servers found", ""));

				for (int index = 0; index < servers.size(); index++) {
					StreamEntry entry = servers.get(index);
					try {
						// The title is the display name (aux1) and the subtitle the server address
						// (name); the entry is attached so showServerMenu can get it back.
						cardAdapter.add(new Card(entry.getAux1(), entry.getName(), "")
								.setThumbnail(getActivity(),
										R.drawable.gse_menu_server1)
								.setTag(null)
								.setStream(entry));
					} catch (Exception e) {
						e.printStackTrace();
						cardAdapter.add(new Card(entry.getAux1(), entry.getName(), "")
								.setThumbnail(getActivity(),
										R.drawable.gse_menu_server1)
								.setTag(null)
								.setStream(entry));
					}
				}
			} catch (Exception e) {
			}
			// Reached even when reading fails; the adapter then holds whatever was added before
			// the failure, possibly nothing.
			loaded = cardAdapter;
			return 0;
		}

		@Override
		protected final Integer doInBackground(URL[] params) {
			return loadServers();
		}

		@Override
		protected final void onCancelled(Integer result) {
		}

		@Override
		protected final void onPostExecute(Integer result) {
			// Runs on the UI thread, so the views and the cardAdapter field are changed here and
			// not in the background.
			progressBar.setVisibility(View.GONE);
			cardAdapter = loaded;
			cardList.setAdapter(loaded);
			cardList.invalidateViews();
		}

		@Override
		protected final void onPreExecute() {
			// The progress bar stays up until onPostExecute hides it.
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

	}
}
