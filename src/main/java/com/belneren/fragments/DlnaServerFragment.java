/*
 * Shows the screen that controls the DLNA media server. It inflates the layout, sets the action
 * bar icon from the arguments, warns with a toast when no connected Wi-Fi network is active, and
 * wires the toggle button to a ServiceToggleClickListener. On each resume it looks for
 * MediaServiceImpl among the running services and, when it is found, shows the toggle as on. The
 * options menu shows the search, add and reload items and routes typed queries to a
 * SearchQueryListener.
 */
package com.belneren.fragments;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.belneren.dlnaserver.service.MediaServiceImpl;
import com.belneren.mediacenter.R;

public final class DlnaServerFragment extends Fragment {

	private ConnectivityManager connectivityManager;
	private NetworkInfo networkInfo;
	/**
	 * Assigned only in onCreateView; onResume uses it, which works because the fragment lifecycle
	 * calls onCreateView before onResume.
	 */
	ToggleButton serverToggle;

	boolean searchActive;
    private SearchView.OnQueryTextListener queryListener = new SearchQueryListener(this);

	/**
	 * The position argument does not affect the result: each instance gets a bundle with the DLNA
	 * server menu icon under ICON_FRAGMENT, which onCreateView reads back.
	 */
	public final static DlnaServerFragment newInstance(int position) {
		DlnaServerFragment f = new DlnaServerFragment();
		Bundle b = new Bundle();
		b.putInt("ICON_FRAGMENT", R.drawable.gse_menu_dlnaserver);
		b.putInt("ICON_FRAGMENT", R.drawable.gse_menu_dlnaserver);
		f.setArguments(b);
		return f;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this call onCreateOptionsMenu is never invoked for this fragment, so none of its
		// menu items would appear.
		setHasOptionsMenu(true);

	}

	@Override
	public final void onCreateOptionsMenu(Menu menu,
			MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu, menu);

        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        searchView.setQueryHint(getString(R.string.search));

        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(getResources().getColor(R.color.white));
        // Queries typed into the search action view go to queryListener, which is created once per
        // fragment instance.
        searchView.setOnQueryTextListener(queryListener);

		MenuItem mSearchMenuItem = menu.findItem(R.id.menu_search);

		MenuItem mAdd = menu.findItem(R.id.menu_add);
		mAdd.setVisible(true);

		MenuItem mReload = menu.findItem(R.id.menu_update);
		mReload.setVisible(true);

		mSearchMenuItem.setVisible(true);

		// Rebuilding the menu resets search mode; picking the search item in onOptionsItemSelected
		// sets it again.
		searchActive = false;

	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        // From API 10 upward the main thread is allowed every operation StrictMode would flag,
        // such as network or disk access, so such calls on this thread are neither reported nor
        // blocked.
        if (Build.VERSION.SDK_INT > 9) {

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

            StrictMode.setThreadPolicy(policy);

        }

		View v = inflater.inflate(R.layout.dlnaserver_fragment, container,false);

		ActionBarActivity actionBarActivity = (ActionBarActivity) getActivity();
		ActionBar ab = actionBarActivity.getSupportActionBar();
		// Falls back to the launcher icon when the argument bundle has no ICON_FRAGMENT value.
		ab.setIcon(getArguments().getInt("ICON_FRAGMENT", R.drawable.ic_launcher));

		serverToggle = (ToggleButton) v.findViewById(R.id.togglebutton1);

		v.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, and the check below treats
		// that as no Wi-Fi.
		networkInfo = connectivityManager.getActiveNetworkInfo();
		// This is only a warning: the view is still built without Wi-Fi.
		if (networkInfo == null
				|| networkInfo.getType() != ConnectivityManager.TYPE_WIFI
				|| !networkInfo.isConnected()) {
			Toast.makeText(getActivity(),
					"Please connect to a WiFi connection", Toast.LENGTH_LONG).show();
		}

		serverToggle.setOnClickListener(new ServiceToggleClickListener(this));

		return v;

	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Only the search item changes state here; add, reload and any other item are accepted
		// without action.
		switch (item.getItemId()) {
		case R.id.menu_search:

			searchActive = true;
			break;
		default:
			break;
		}
		// Returning true for every item marks each selection as handled, so it is not passed on to
		// other handlers.
		return true;
	}

	@Override
	public final void onResume() {
		super.onResume();
		ActivityManager manager = (ActivityManager) getActivity()
				.getSystemService(Context.ACTIVITY_SERVICE);
		boolean found = false;
		// Integer.MAX_VALUE asks for every running service; the loop stops at the first one whose
		// class name equals MediaServiceImpl's.
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (MediaServiceImpl.class.getName().equals(
					service.service.getClassName())) {
				found = true;
				break;
			}
		}

		// When the service is not running, the toggle is left as it was rather than switched off.
		if (found) {
			serverToggle.setChecked(true);
			serverToggle.setText("Server on");
		}

	}

}
