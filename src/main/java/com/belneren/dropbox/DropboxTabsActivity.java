/*
 * Shows two action-bar tabs, a Dropbox browser and a local file browser. Each tab attaches its
 * fragment through a FragmentTabListener tagged with the tab's label. The static title is set so
 * the local tab's file menu knows it runs inside the Dropbox client.
 */
package com.belneren.dropbox;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import com.belneren.fragments.FileBrowserFragment;
import com.belneren.fragments.FragmentTabListener;
import com.belneren.mediacenter.MediaHelper;
import com.belneren.mediacenter.R;

public class DropboxTabsActivity extends ActionBarActivity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
		/*
		 * Set action bar tabs with local and dropbox client tabs 
		 */
		super.onCreate(savedInstanceState);
		// read by the Local tab's file menu
		MediaHelper.currentTitle = "dropboxclient";
		ActionBar actionBar = getSupportActionBar();
		actionBar.setStackedBackgroundDrawable( getResources().getDrawable( R.drawable.feathered_dark_grey ) );
		actionBar.setDisplayShowTitleEnabled( false );
		// The title is hidden and then shown again, so the net effect is a visible title.
		actionBar.setDisplayShowTitleEnabled( true );
		// Tab navigation mode must be on for the added tabs to appear in the action bar.
		actionBar.setNavigationMode( ActionBar.NAVIGATION_MODE_TABS );
		ActionBar.Tab tab1 = actionBar.newTab();
		tab1.setText("Dropbox client");
		tab1.setTabListener(new FragmentTabListener<DropboxBrowserFragment>(this,
                "Dropbox client", DropboxBrowserFragment.class));
		// The first tab added becomes the selected one, so the Dropbox browser is what opens
		// first.
		actionBar.addTab(tab1);
		ActionBar.Tab tab2 = actionBar.newTab();
		tab2.setText("Local");
		tab2.setTabListener(new FragmentTabListener<FileBrowserFragment>(this,
                "Local", FileBrowserFragment.class));
		actionBar.addTab(tab2);		
    }
	

}
