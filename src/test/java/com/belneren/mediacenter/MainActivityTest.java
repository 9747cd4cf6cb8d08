/*
 * Tests MainActivity's start, the exit and donation prompts, the ad-free purchase state and the
 * settings entry. Several tests change static state: the owned ad-free product,
 * MediaHelper.showHidden and the interstitial ad. reset() restores all three after every test so
 * the order of the tests does not matter.
 */
package com.belneren.mediacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belneren.fragments.AdfActivity;
import com.belneren.preferences.settingactivity;
import com.belneren.util.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@After
	public void reset() {
		IabHelper.setOwned("adfreeversion", false);
		MediaHelper.showHidden = true;
		MainActivity.interstitialAd = null;
	}

	@Test
	public void startShowsDrawerWithAllEntriesAndRecordsFirstRun() {
		MainActivity activity = AppTestSupport.start();
		ListView list = (ListView) activity.findViewById(R.id.drawer_list);
		// The drawer has twelve entries, with "DLNA client" at index 10.
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("DLNA client", list.getAdapter().getItem(10));
		assertTrue(activity.drawerLayout.isDrawerOpen(activity.drawerPanel));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// appeula1 set to true shows that the first run was recorded.
		assertTrue(prefs.getBoolean("appeula1", false));
		// Unpaid: ads stay on and the drawer keeps room for the ad area.
		assertTrue(MediaHelper.showHidden);
		assertTrue(((android.widget.RelativeLayout.LayoutParams) activity.drawerLayout.getLayoutParams()).bottomMargin > 0);
		// Holds the last drawer state the listener reports; it stays -1 until the listener is
		// called.
		final int[] state = { -1 };
		activity.drawerLayout.setDrawerListener(new android.support.v4.widget.DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerStateChanged(int newState) {
				state[0] = newState;
			}
		});
		activity.findViewById(R.id.drawer_close).performClick();
		// Closing is animated, so right after the click the state is SETTLING, not IDLE.
		assertEquals(android.support.v4.widget.DrawerLayout.STATE_SETTLING, state[0]);
	}

	@Test
	public void backAsksToExitAndDonatePromptBuyOpensPurchaseScreen() {
		MainActivity activity = AppTestSupport.start();
		// Back asks for exit confirmation, and confirming leads to the donation prompt.
		activity.onBackPressed();
		AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		AlertDialog donate = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((CheckBox) donate.findViewById(R.id.check_box1)).setChecked(true);
		donate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		assertEquals(AdfActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("donot_show_dialog_status", false));
	}

	@Test
	public void donatePromptExitEndsTheProcessAndKeepsTheChoice() {
		MainActivity activity = AppTestSupport.start();
		activity.onBackPressed();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		AlertDialog donate = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The negative button kills the process, and the preference key is written even though the
		// box was not checked.
		donate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppTestSupport.idle();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).contains("donot_show_dialog_status"));
	}

	@Test
	public void purchaseStaysUnpaidUntilOwnedThenAdsTurnOff() {
		AdfActivity adf = Robolectric.buildActivity(AdfActivity.class).setup().get();
		TextView version = (TextView) adf.findViewById(R.id.version_text);
		String offer = version.getText().toString();
		adf.findViewById(R.id.upgrade_button).performClick();
		// While the product is not owned, clicking upgrade leaves both the offer text and the ad
		// state unchanged.
		assertEquals(offer, version.getText().toString());
		assertTrue(MediaHelper.showHidden);

		// Marking the product owned before a fresh start turns the ads off, and AdfActivity then
		// shows the bought text.
		IabHelper.setOwned("adfreeversion", true);
		AppTestSupport.start();
		assertFalse(MediaHelper.showHidden);
		adf = Robolectric.buildActivity(AdfActivity.class).setup().get();
		assertEquals("You Already Purchase adfree Version", ((TextView) adf.findViewById(R.id.version_text)).getText().toString());
	}

	@Test
	public void settingsOpenFromDrawerAndSaveCorsaUrlAsSummary() {
		MainActivity activity = AppTestSupport.start();
		AppTestSupport.openEntry(activity, "Settings");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(settingactivity.class.getName(), intent.getComponent().getClassName());
		settingactivity settings = Robolectric.buildActivity(settingactivity.class, intent).setup().get();
		EditTextPreference corsa = (EditTextPreference) settings.findPreference("corsa_url");
		assertEquals(settings.getString(R.string.username_default), corsa.getSummary());
		// Copies what the preference dialog does: the listener may reject the value, and only an
		// accepted value is stored. The summary then shows the stored value.
		if (corsa.getOnPreferenceChangeListener().onPreferenceChange(corsa, "http://127.0.0.1:9000")) corsa.setText("http://127.0.0.1:9000");
		assertEquals("http://127.0.0.1:9000", corsa.getSummary());
		assertEquals("http://127.0.0.1:9000", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("corsa_url", null));
	}
}
