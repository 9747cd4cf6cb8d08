/*
 * Lists the saved Samba servers as cards and manages them. LoadServersTask reads the servers
 * through a new StreamDao, storing it in serverDb and the list in servers, and then attaches a
 * fresh CardAdapter on the UI thread. Menus, import, export and the edit dialog all reuse those
 * two fields, so they need a completed load first. The add button opens a popup handled by
 * ServerMenuItemListener, the edit dialog's Update button goes to SaveServerListener, and each
 * change ends by calling loadServers again. The cast manager comes from MainActivity, and its UI
 * counter follows onResume and onPause.
 */
package com.belneren.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.belneren.cardsui.Card;
import com.belneren.cardsui.CardAdapter;
import com.belneren.cardsui.CardHeader;
import com.belneren.cardsui.CardListView;
import com.belneren.config.StreamDao;
import com.belneren.config.StreamEntry;
import com.belneren.filemanager.AlertListAdapter;
import com.belneren.mediacenter.MainActivity;
import com.belneren.mediacenter.MediaHelper;
import com.belneren.mediacenter.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SambaServerFragment extends Fragment {
	/**
	 * Adapter of the last finished load; positions passed to showServerMenu index into it, with
	 * the header card at position 0.
	 */
	private CardAdapter<Card> cardAdapter;
	/**
	 * Servers read by the last load; export writes them out and import deletes them.
	 */
	private List<StreamEntry> servers;
	private ProgressBar progressBar;
	private CardListView cardList;
	private FrameLayout addFrame;
	private VideoCastManager castManager;
	private View rootView;
	/**
	 * Add-server dialog, kept so ServerMenuItemListener opens at most one at a time.
	 */
	AlertDialog serverDialog;
	/**
	 * Replaced by each load in LoadServersTask; every other user opens and closes it around each
	 * single call.
	 */
	StreamDao serverDb;
	private LoadServersTask loadTask;

	/**
	 * Builds the edit dialog for a server, filling the name field from Aux1, the host from Name,
	 * the username from Url, plus the password; with a null server the fields stay empty. The name
	 * shown at open time is passed on so SaveServerListener can skip the duplicate check when the
	 * name is unchanged.
	 */
	static AlertDialog createEditServerDialog(SambaServerFragment fragment,
			StreamEntry server) {
		String originalName = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(fragment.getActivity(),
						R.style.AlertDialogCustom));
		View dialogView = fragment.getActivity().getLayoutInflater()
				.inflate(R.layout.add_samberserver, null);
		if (server != null) {
			originalName = server.getAux1();
			String username = server.getUrl();
			String password = server.getPassword();
			((EditText) dialogView.findViewById(R.id.servername))
					.setText(originalName);
			((EditText) dialogView.findViewById(R.id.serverip))
					.setText(server.getName());
			((EditText) dialogView.findViewById(R.id.username))
					.setText(username);
			((EditText) dialogView.findViewById(R.id.password))
					.setText(password);
		}
		builder
				.setView(dialogView)
				.setPositiveButton("Update",
						new SaveServerListener(fragment, dialogView,
								server, originalName))
				.setNegativeButton("Cancel", new CancelDialogListener2(fragment));
		return builder.create();
	}

	/**
	 * Stores the action bar icon and title text in the arguments; onCreateView reads the icon
	 * back, falling back to ic_launcher when it is absent. The position argument is not stored.
	 */
	public static SambaServerFragment newInstance(String text, int position) {
		SambaServerFragment fragment = new SambaServerFragment();
		Bundle args = new Bundle();
		args.putInt("ICON_FRAGMENT", R.drawable.gse_menu_samba);
		args.putString("TEXT_FRAGMENT", text);
		fragment.setArguments(args);
		return fragment;
	}

	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this the fragment would not receive onCreateOptionsMenu, and the refresh item
		// would not appear.
		setHasOptionsMenu(true);
	}

	public final void onActivityResult(int reqCode, int resCode,
			Intent data) {
		// Request code 2 must return a readable directory in the "upload" extra; anything else
		// shows the read-only toast.
		if ((2 == reqCode) && (data != null)
				&& (data.getExtras() != null)) {
			String path = data.getSerializableExtra("upload")
					.toString();
			File folder = new File(path);
			if ((folder.isDirectory()) && (folder.canRead())) {
				EditText pathText = null;
				pathText
						.setText(data.getSerializableExtra("upload")
								.toString());
			} else {
				Toast.makeText(getActivity(), "This Directory is Read-Only", Toast.LENGTH_LONG)
						.show();
			}
		} else if ((3 == reqCode) && (data != null)
				&& (data.getExtras() != null)) {
			String path = data.getSerializableExtra("upload")
					.toString();
			EditText pathText = null;
			pathText.setText(data.getSerializableExtra("upload")
					.toString());
		}
		// Other request codes, and results with no extras, fall through to the superclass.
		super.onActivityResult(reqCode, resCode, data);
	}

	public final void onCreateOptionsMenu(Menu menu,
			MenuInflater inflater) {
		inflater.inflate(R.menu.menu, menu);
		this.castManager.addMediaRouterButton(menu,
				R.id.media_route_menu_item);
		SearchView searchView = (SearchView) MenuItemCompat
				.getActionView(menu.findItem(R.id.menu_search));
		searchView.setQueryHint(getString(R.string.search));
		EditText searchText = (EditText) searchView
				.findViewById(R.id.search_src_text);
		searchText.setHintTextColor(getResources().getColor(R.color.white));
		// Only refresh and cast stay visible; adding goes through the on-screen add button
		// instead.
		menu.findItem(R.id.menu_add).setVisible(false);
		menu.findItem(R.id.menu_update).setVisible(true);
		menu.findItem(R.id.menu_search).setVisible(false);
		menu.findItem(R.id.media_route_menu_item).setVisible(true);
	}

	public final View onCreateView(LayoutInflater layoutInflater,
			ViewGroup viewGroup, final Bundle bundle) {
		rootView = layoutInflater.inflate(R.layout.listftpserver, viewGroup,
				false);
		// The download folder also holds the JSON backup used by export and import, so it is
		// created up front.
		new File(MediaHelper.sambaDownloadDir).mkdirs();
		((ActionBarActivity) getActivity()).getSupportActionBar().setIcon(
				getArguments().getInt("ICON_FRAGMENT",
						R.drawable.ic_launcher));
		addFrame = (FrameLayout) rootView.findViewById(R.id.frameLayout_add);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		cardList = (CardListView) rootView.findViewById(R.id.cardsList);
		cardList.setOnCardClickListener(new CardClickListener(this, bundle));

		addFrame.setOnClickListener(new AddButtonClickListener(this));

		// Must be set here, before the options menu is built, because onCreateOptionsMenu adds the
		// route button through it.
		castManager = MainActivity.getCastManager(getActivity());
		castManager.reconnectSessionIfPossible(getActivity(), false);
		loadServers();
		return rootView;
	}

	public final void onDestroy() {
		if (castManager != null) {
			castManager.clearContext(getActivity());
		}
		super.onDestroy();
	}

	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_update:
			loadServers();
			break;
		}
		// Every item is reported as handled, including ones this fragment does not know.
		return true;
	}

	public final void onPause() {
		super.onPause();
		// Balances the incrementUiCounter call in onResume.
		castManager.decrementUiCounter();
	}

	public final void onResume() {
		super.onResume();
		// On first display this starts a second load right after the one from onCreateView; each
		// load builds a new adapter, and whichever finishes last is shown.
		loadServers();
		castManager = MainActivity.getCastManager(getActivity());
		castManager.incrementUiCounter();
	}

	/**
	 * Writes every loaded server to Gsesamberserver.json, whose name is appended directly to
	 * MediaHelper.sambaDownloadDir. The file holds one object whose "samberservers" array has one
	 * object per server. While MediaHelper.showHidden is true it only shows the unlock message,
	 * and with no servers it only shows a toast.
	 */
	public final void exportServers() throws JSONException {
		if (MediaHelper.showHidden) {
			LayoutInflater localLayoutInflater = getActivity()
					.getLayoutInflater();
			View localView = localLayoutInflater.inflate(
					R.layout.customdialogmessage, null);
			((TextView) localView.findViewById(R.id.textView1))
					.setText("\n This feature only available on unlock version");
			new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
					R.style.AlertDialogCustom))
					.setView(localView)
					.setPositiveButton("OK", new OkDialogListener(this)).show();
		} else if (this.servers.size() > 0) {
			JSONObject root = new JSONObject();
			JSONArray serverArray = new JSONArray();
			for (int i = 0; i < this.servers.size(); i++) {
				StreamEntry localStreamEntry = (StreamEntry) this.servers
						.get(i);
				JSONObject serverObject = new JSONObject();
				// Keys must match the ones importServers reads, including the spelling "usename".
				serverObject.put("servername", localStreamEntry.getAux1());
				serverObject.put("host", localStreamEntry.getName());
				serverObject.put("usename", localStreamEntry.getUrl());
				serverObject
						.put("password", localStreamEntry.getPassword());
				serverObject.put("localdir", localStreamEntry.getLocalDir());
				serverObject.put("remotedir",
						localStreamEntry.getRemoteDir());
				serverObject.put("servertype", localStreamEntry.getType());
				serverArray.put(serverObject);
			}
			root.put("samberservers", serverArray);
			String json = root.toString();
			try {
				FileWriter writer = new FileWriter(MediaHelper.sambaDownloadDir
						+ "Gsesamberserver.json");
				writer.write(json);
				writer.flush();
				writer.close();
				Toast.makeText(
						getActivity(),
						"Backup save at : " + MediaHelper.sambaDownloadDir
								+ "Gsesamberserver.json", Toast.LENGTH_LONG).show();
			} catch (IOException localIOException) {
				// A write failure is only logged; the success toast is skipped because it follows
				// the write in the same try.
				localIOException.printStackTrace();
			}
		} else {
			Toast.makeText(getActivity(), "No servers to export", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Replaces all stored servers with the contents of the backup file, then reloads the list; it
	 * is locked while MediaHelper.showHidden is true. A missing file shows a toast. Unparsable
	 * JSON, or an entry lacking any of the seven keys, raises JSONException and shows "Backupfile
	 * not valid".
	 */
	public final void importServers() {
		if (MediaHelper.showHidden) {
			LayoutInflater localLayoutInflater = getActivity()
					.getLayoutInflater();
			View localView = localLayoutInflater.inflate(
					R.layout.customdialogmessage, null);
			((TextView) localView.findViewById(R.id.textView1))
					.setText("\n This feature only available on unlock version");
			new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
					R.style.AlertDialogCustom))
					.setView(localView)
					.setPositiveButton("OK", new DismissDialogListener(this))
					.show();
			return;
		} else {
			try {
				File localFile = new File(MediaHelper.sambaDownloadDir
						+ "Gsesamberserver.json");
				if (localFile.exists()) {
					Object sb = new StringBuilder();
					BufferedReader localBufferedReader = new BufferedReader(
							new FileReader(MediaHelper.sambaDownloadDir
									+ "Gsesamberserver.json"));
					// Reads the whole file line by line, adding a newline after each, so the
					// parser sees the full text.
					while (true) {
						String str = localBufferedReader.readLine();
						if (str == null)
							break;
						((StringBuilder) sb).append(str + "\n");
					}

					String str = ((StringBuilder) sb).toString();

					JSONObject root = null;
					try {
						root = new JSONObject(str);
					} catch (JSONException localJSONException) {
						Log.e("JSON Parser",
								"Error parsing data "
										+ localJSONException.toString());
						// Rethrown so the outer handler shows the invalid-backup toast.
						throw localJSONException;
					}
					JSONArray serverArray = ((JSONObject) root)
							.getJSONArray("samberservers");
					// Every entry is read before anything changes, so a bad entry leaves the servers as they were.
					List<StreamEntry> imported = new ArrayList<StreamEntry>();
					for (int i = 0;; i++) {
						if (i >= ((JSONArray) serverArray).length()) {
							break;
						}
						JSONObject serverObject = ((JSONArray) serverArray)
								.getJSONObject(i);
						String type = ((JSONObject) serverObject)
								.getString("servertype");
						String name = ((JSONObject) serverObject)
								.getString("host");
						String localdi = ((JSONObject) serverObject)
								.getString("localdir");
						String urlp = ((JSONObject) serverObject)
								.getString("usename");
						String auxp = ((JSONObject) serverObject)
								.getString("servername");
						String password = ((JSONObject) serverObject)
								.getString("password");
						String remotedir = ((JSONObject) serverObject)
								.getString("remotedir");

						// The id is the hash of the server name, so two entries with the same
						// servername get the same id.
						StreamEntry localStreamEntry = new StreamEntry(
								auxp.hashCode(), name, urlp, password, "",
								localdi, remotedir, type, auxp, "", "", "", "");
						imported.add(localStreamEntry);
					}
					// Existing servers are removed once the backup has been read.
					for (int i = 0; i < this.servers.size(); i++) {
						// Deletes the entries held in servers from the last load, so serverDb and
						// servers must come from a finished load; null entries are skipped.
						StreamEntry entry = (StreamEntry) this.servers.get(i);
						if (entry != null) {
							this.serverDb.open();
							this.serverDb.deleteStream(entry);
							this.serverDb.close();
						}
					}
					for (StreamEntry localStreamEntry : imported) {
						// The DAO is opened and closed around each insert, as it is for each
						// delete.
						this.serverDb.open();
						this.serverDb.insertStream(localStreamEntry);
						this.serverDb.close();
					}

				} else {
					Toast.makeText(getActivity(), "Backupfile not exist", Toast.LENGTH_LONG)
							.show();
				}
			} catch (JSONException localJSONException) {
				Toast.makeText(getActivity(), "Backupfile not valid", Toast.LENGTH_LONG).show();
			} catch (FileNotFoundException localFileNotFoundException) {
				localFileNotFoundException.printStackTrace();
			} catch (IOException localIOException) {
				localIOException.printStackTrace();
			}

			// Runs after success and after every handled failure, so the list is rebuilt from the
			// database either way.
			loadServers();
		}
	}

	public final void loadServers() {
		// These are static, so they are shared by every CardAdapter; they are set before the task
		// so the server cards are built plain.
		CardAdapter.showThumbnails = false;
		CardAdapter.showDetails = false;
		CardAdapter.showMenus = false;
		// Each call starts a new task; loadTask keeps only the latest, and earlier tasks are not
		// cancelled.
		loadTask = new LoadServersTask();
		try {
			// The task does not use its URL argument.
			loadTask.execute(new URL("http://WEWE.COM"));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows an Explore/Delete/Edit dialog for the card at the given position; the order of the
	 * labels fixes the positions ServerItemClickListener receives. Any exception ends the method
	 * without a dialog.
	 */
	public final void showServerMenu(int position) {
		try {
			Card card = cardAdapter.getItem(position);
			StreamEntry server = card.getStream();
			String entryId = Integer.toString(server.getId()).trim();
			LayoutInflater inflater = getActivity()
					.getLayoutInflater();
			View dialogView = inflater.inflate(
					R.layout.gsealertdialog, null);
			ListView listView = (ListView) dialogView.findViewById(R.id.list);
			ArrayList labels = new ArrayList();
			labels.add("Explore server");
			labels.add("Delete");
			labels.add("Edit");

			listView.setAdapter(new AlertListAdapter(getActivity(),
					labels));
			AlertDialog menuDialog = new AlertDialog.Builder(
					getActivity()).setView(dialogView).create();
			menuDialog.show();
			listView
					.setOnItemClickListener(new ServerItemClickListener(this,
							menuDialog, listView, server,
							entryId));
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Raw AsyncTask: its argument is ignored, and its result is the CardAdapter built in the
	 * background.
	 */
	final class LoadServersTask extends AsyncTask {
		private LoadServersTask() {
			super();
		}

		// The list is filled here and attached in onPostExecute, so a list on screen is never
		// changed off the UI thread when two loads overlap.
		private CardAdapter<Card> loadInBackground() {
			CardAdapter<Card> adapter = new CardAdapter(getActivity());
			try {
				// A new DAO replaces serverDb on each load; other code uses whatever the latest
				// load left there.
				serverDb = new StreamDao(getActivity());
				serverDb.open();
				servers = serverDb.getSambaServers();
				serverDb.close();
				// A header card always comes first, so server cards start at adapter position 1.
				// With no servers the header carries usage hints instead of a count; 3 servers
				// gives "Total 3 Servers found".
				if (servers.size() == 0) {
					adapter
							.add(new CardHeader(
									"No Servers found",
									"Please use + sign to add servers\n"
											+ "Basically this is your WINDOWS COMPUTERS, NAS storage drive like MYBOOKWORLD , you will need machine IP , username and password if you have set\n"
											+ "You can also scan with plus sign"));
				} else {
					adapter.add(new CardHeader("Total " + servers.size()
							+ " Servers found", ""));
				}
				for (int i = 0;; i++) {
					if (i >= servers.size()) {
						break;
					}
					StreamEntry server = servers.get(i);

					try {
						adapter.add((new Card(
								server.getAux1(),
								server.getName(), ""))
								.setThumbnail(getActivity(),
										R.drawable.gse_menu_server1)
								.setTag(null).setStream(server));

					} catch (Exception e) {
						e.printStackTrace();
						adapter.add((new Card(
								server.getAux1(),
								server.getName(), ""))
								.setThumbnail(getActivity(),
										R.drawable.gse_menu_server1)
								.setTag(null).setStream(server));
					}
				}
			} catch (Exception e) {
			}
			// Any failure during the read is swallowed, and the adapter is returned with whatever
			// cards were added before it.
			return adapter;
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			return loadInBackground();
		}

		protected final void onCancelled(Object obj) {
		}

		protected final void onPostExecute(Object result) {
			// Runs on the UI thread, replacing the adapter that showServerMenu indexes into and
			// hiding the spinner shown in onPreExecute.
			cardAdapter = (CardAdapter<Card>) result;
			progressBar.setVisibility(View.GONE);
			cardList.setAdapter(cardAdapter);
			cardList.invalidateViews();
		}

		protected final void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
	}
}
