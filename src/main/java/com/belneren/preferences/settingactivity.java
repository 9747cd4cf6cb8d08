/*
 * Preference screen that inflates its entries from an XML resource and shows the saved "corsa_url"
 * value as that entry's summary. Each later edit of the entry goes through SummaryChangeListener,
 * which updates the summary and decides whether the value is stored. The back key simply finishes
 * the activity, and the shared-preference callback and the result for request code 2 do no work.
 */
package com.belneren.preferences;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Window;

import com.belneren.mediacenter.R;

public class settingactivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2:
			if (data != null && data.getExtras() != null) {
			SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(this);
				
			}
			break;

		default:
			break;
		}
	}

	
	public void onBackPressed() 
    {
        this.finish();
    }

	public void onCreate(Bundle savedInstanceState) 
	{
    	// The title-bar feature has to be requested before any content view is set, or the window
    	// throws, so this stays ahead of addPreferencesFromResource and setContentView.
    	requestWindowFeature(Window.FEATURE_NO_TITLE); // removes title bar here
        super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.xml);
		// The custom layout is expected to hold the framework's list view, which the preferences
		// added above are shown in.
		this.setContentView(R.layout.preference_list_content);
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		final Resources res = getResources();
		final  EditTextPreference corsaUrl = (EditTextPreference)findPreference("corsa_url");
		// Until the user saves a value, the summary falls back to the username_default string
		// resource.
		corsaUrl.setSummary(prefs.getString("corsa_url", res.getString(R.string.username_default)));
		corsaUrl.setOnPreferenceChangeListener(new SummaryChangeListener(this));

				
	}
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
	}
}
