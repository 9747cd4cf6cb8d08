/*
 * Shows an edited text preference's new value as its summary, and keeps the change only when the
 * text differs from the current summary.
 */
package com.belneren.preferences;

import android.preference.Preference;

/**
 * Listener who updates the setting label compared to what it has been
 * modified by the user.
 */
final class SummaryChangeListener implements Preference.OnPreferenceChangeListener {

	/**
	 * The activity argument is accepted but never stored, so the listener keeps no state and one
	 * instance could serve any preference.
	 */
	SummaryChangeListener(final settingactivity activity) {
		}

	/**
	 * Sets the new value as summary; returns false if it is unchanged.
	 */
	@Override
	public final boolean onPreferenceChange(final Preference p, final Object newValue) {
			
		
			final String newdata = (String) newValue;
			/* Compare to avoid setting the summary again */
			if (p.getSummary().equals(newdata)) {
				// Returning false tells the preference framework not to persist the value.
				return false;
			} else {
				p.setSummary(newdata);
				return true;
			}
		
	}
}
