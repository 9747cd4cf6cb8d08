/*
 * Hosts the app's main navigation: drawer entries map by position to fragments placed in the
 * content frame, or to separate activities for Dropbox and settings. On creation it also starts
 * GseWebService, begins billing setup and the EULA check, and stores itself in a static field that
 * the static interstitial methods use as context and ad listener.
 */
package com.belneren.mediacenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belneren.dnla.DeviceBrowserFragment;
import com.belneren.dropbox.DropboxTabsActivity;
import com.belneren.fragments.DlnaServerFragment;
import com.belneren.fragments.FavouriteFragment;
import com.belneren.fragments.PlaylistFragment;
import com.belneren.fragments.SambaServerFragment;
import com.belneren.filemanager.MusicBrowserFragment;
import com.belneren.filemanager.PhotoBrowserFragment;
import com.belneren.filemanager.VideoBrowserFragment;
import com.belneren.network.ServerListFragment;
import com.belneren.preferences.settingactivity;
import com.belneren.samba.GseWebService;
import com.belneren.util.IabHelper;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;

/**
 * Launcher screen: a navigation drawer whose entries open the app's screens in the content
 * frame, or start Dropbox and Settings.
 */
public class MainActivity extends ActionBarActivity implements AdListener {

	/**
	 * Shared by all instances; created once by loadInterstitialAd and reused for each later load.
	 */
	static InterstitialAd interstitialAd;
	/**
	 * The activity most recently created; null before any onCreate and after that activity is
	 * destroyed.
	 */
	private static MainActivity current;

	DrawerLayout drawerLayout;
	View drawerPanel;
	IabHelper billingHelper;
	InventoryListener iabListener;
	private ListView drawerList;

	/**
	 * Calls VideoCastManager.initialize with the given context on each call and returns what it
	 * gives.
	 */
	public static VideoCastManager getCastManager(Context context) {
		return VideoCastManager.initialize(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// permitAll lifts StrictMode's checks for the main thread, so disk and network calls made
		// on it are not flagged.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		current = this;
		setContentView(R.layout.activity_main);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerPanel = findViewById(R.id.drawer_panel);
		findViewById(R.id.drawer_close).setOnClickListener(new DrawerCloseListener(this));
		drawerList = (ListView) findViewById(R.id.drawer_list);
		drawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.drawer_entries)));
		// Taps are forwarded by position, so the order of R.array.drawer_entries must match the
		// switch in selectEntry.
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectEntry(position);
			}
		});
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Started on every creation of this activity, recreation included.
		startService(new Intent(this, GseWebService.class));

		iabListener = new InventoryListener(this);
		billingHelper = new IabHelper(this);
		billingHelper.startSetup(new IabSetupListener(this));
		new EulaChecker(this).check();
		// Opens the drawer only on a fresh start, not when the activity is recreated with saved
		// state.
		if (savedInstanceState == null) {
			drawerLayout.openDrawer(drawerPanel);
		}
	}

	/** Opens the drawer entry at this position (see R.array.drawer_entries). */
	void selectEntry(int position) {
		// Stays null for the two entries that start activities and for any position outside 0 to
		// 11.
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = PlaylistFragment.newInstance(position);
			break;
		case 1:
			fragment = FavouriteFragment.newInstance(position);
			break;
		case 2:
			fragment = com.belneren.filemanager.FileBrowserFragment.newInstance(position);
			break;
		case 3:
			fragment = MusicBrowserFragment.newInstance(position);
			break;
		case 4:
			fragment = PhotoBrowserFragment.newInstance(position);
			break;
		case 5:
			fragment = VideoBrowserFragment.newInstance(position);
			break;
		case 6:
			// Entry 6 also passes its own drawer label, read from the same array.
			fragment = SambaServerFragment.newInstance(getResources().getStringArray(R.array.drawer_entries)[position], position);
			break;
		case 7:
			fragment = ServerListFragment.newInstance(position);
			break;
		case 8:
			startActivity(new Intent(this, DropboxTabsActivity.class));
			break;
		case 9:
			fragment = DlnaServerFragment.newInstance(position);
			break;
		case 10:
			fragment = new DeviceBrowserFragment();
			break;
		case 11:
			startActivity(new Intent(this, settingactivity.class));
			break;
		}
		// Only fragment entries swap the content frame and retitle the screen; position 8 starts
		// DropboxTabsActivity and leaves the current fragment and title in place.
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
			setTitle(getResources().getStringArray(R.array.drawer_entries)[position]);
		}
		// The drawer closes after every tap, whether or not anything opened.
		drawerLayout.closeDrawer(drawerPanel);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home icon, enabled in onCreate, toggles the drawer instead of navigating up.
		if (item.getItemId() == android.R.id.home) {
			if (drawerLayout.isDrawerOpen(drawerPanel)) {
				drawerLayout.closeDrawer(drawerPanel);
			} else {
				drawerLayout.openDrawer(drawerPanel);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// super is never called, so Back does not finish the activity by itself; leaving goes
		// through this dialog's positive button.
		new AlertDialog.Builder(this).setMessage(R.string.exit_message)
				.setPositiveButton(R.string.exit, new DonateDialogListener(this))
				.setNegativeButton(R.string.cancel, new NoOpDialogListener(this)).show();
	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still points here, so destroying an older instance does not unset a
		// newer one.
		if (current == this) current = null;
		super.onDestroy();
	}

	public static void showInterstitial() {
		// Shows only when MediaHelper.showHidden is true and an ad exists and is ready; otherwise
		// it returns silently.
		if (MediaHelper.showHidden && interstitialAd != null && interstitialAd.isReady()) {
			interstitialAd.show();
		}
	}

	public static void loadInterstitialAd() {
		// Returns without loading when showHidden is false or no activity is alive to serve as
		// context.
		if (!MediaHelper.showHidden || current == null) return;
		if (interstitialAd == null) {
			// Created once with the then-current activity as context and ad listener; later calls
			// only issue a new request on this instance.
			interstitialAd = new InterstitialAd(current, current.getString(R.string.admob_interstitial_id));
			interstitialAd.setAdListener(current);
		}
		interstitialAd.loadAd(new AdRequest());
	}

	@Override
	public void onReceiveAd(Ad ad) {
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
		// Failures are only logged; the next loadInterstitialAd call tries again with a new
		// request.
		Log.d("com.belneren.mediacenter", "Interstitial not loaded: " + error);
	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

	@Override
	public void onDismissScreen(Ad ad) {
	}

	@Override
	public void onLeaveApplication(Ad ad) {
	}
}
