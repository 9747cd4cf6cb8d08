/*
 * Hosts two action bar tabs, one browsing the FTP server with FtpFilesFragment and one browsing
 * local files. Each tab's fragment is managed by a FragmentTabListener keyed by the tab's label.
 */
package com.belneren.network;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import com.belneren.fragments.FileBrowserFragment;
import com.belneren.fragments.FragmentTabListener;
import com.belneren.mediacenter.R;

public class FtpTabsActivity extends ActionBarActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setStackedBackgroundDrawable(getResources().getDrawable(R.drawable.feathered_dark_grey));
		// The title ends up shown, since this later call sets it back to true.
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		// Tabs are drawn only in this navigation mode, so it is set before the tabs are added; the
		// first tab added becomes the selected one.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		ActionBar.Tab tab = actionBar.newTab().setText("FTP Server")
				.setTabListener(new FragmentTabListener<FtpFilesFragment>(this, "FTP Server", FtpFilesFragment.class));
		actionBar.addTab(tab);

		tab = actionBar.newTab().setText("Local")
				.setTabListener(new FragmentTabListener<FileBrowserFragment>(this, "Local", FileBrowserFragment.class));
		actionBar.addTab(tab);
	}
}
