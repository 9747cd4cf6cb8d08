/*
 * Builds an action bar with two tabs, each backed by a FragmentTabListener that receives this
 * activity, a tag and the fragment class to show when its tab is selected.
 */
package com.belneren.fragments;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

/**
 * Hosts two tabs for the chosen SMB server: the share listing and the local file browser, from
 * which files are uploaded to the share.
 */
public class TabActionBarActivity extends ActionBarActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		// Tabs display only in tab navigation mode; the first tab added becomes the selected one.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// The tab text and the listener's tag are the same string, here "Samba Server", then
		// "Local".
		ActionBar.Tab tab = actionBar.newTab().setText("Samba Server")
				.setTabListener(new FragmentTabListener<SambaBrowserFragment>(this, "Samba Server", SambaBrowserFragment.class));
		actionBar.addTab(tab);

		tab = actionBar.newTab().setText("Local")
				.setTabListener(new FragmentTabListener<FileBrowserFragment>(this, "Local", FileBrowserFragment.class));
		actionBar.addTab(tab);
	}
}
