/*
 * Helpers that drive Robolectric screens the way a user does. Rows are found by their label, which
 * is String.valueOf of the adapter item, and clicked through performItemClick. Each tap then idles
 * through AppTestSupport.idle, so work posted by the click has run before the caller asserts.
 * Popups are found by reflection in WindowManagerGlobal's view list, dialogs through
 * ShadowAlertDialog and notifications through the shadow NotificationManager.
 */
package com.belneren.network;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belneren.mediacenter.AppTestSupport;
import com.belneren.mediacenter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Taps the way a user does: list rows by their label, popup menu items, dialog lists. */
public final class NetUi {
	private NetUi() {
	}

	/** Taps the row whose item reads label. */
	public static void tap(ListView list, String label) {
		for (int i = 0; i < list.getCount(); i++) {
			// String.valueOf turns a null item into "null" instead of throwing; labels come from
			// the item's toString.
			if (label.equals(String.valueOf(list.getItemAtPosition(i)))) {
				tap(list, i);
				return;
			}
		}
		// The message lists every label, so a failure shows what the list held.
		throw new AssertionError("No row " + label + " in " + labels(list));
	}

	public static void tap(ListView list, int position) {
		// getChildAt counts only the rows laid out on screen, so the position is offset by the
		// first visible one; the row must be visible.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
		AppTestSupport.idle();
	}

	public static List<String> labels(ListView list) {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			labels.add(String.valueOf(list.getItemAtPosition(i)));
		}
		return labels;
	}

	/** Selects the tab and answers the view of its fragment. */
	public static View showTab(FragmentActivity activity, String tag) {
		ActionBar bar = ((ActionBarActivity) activity).getSupportActionBar();
		for (int i = 0; i < bar.getTabCount(); i++) {
			// There is no break, so every tab with this text is selected. The tab text is also
			// used as the fragment tag below, so the two must match.
			if (tag.equals(bar.getTabAt(i).getText().toString())) bar.selectTab(bar.getTabAt(i));
		}
		// Runs the tab's fragment transaction now, so the fragment and its view exist before the
		// lookup.
		activity.getSupportFragmentManager().executePendingTransactions();
		AppTestSupport.idle();
		return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	/**
	 * The Local tab: puts folder/file in the local folder it shows, refreshes, enters the folder
	 * and waits for the file's row.
	 */
	public static void browseLocalTab(FragmentActivity activity) throws Exception {
		View tab = showTab(activity, "Local");
		// The test file goes into the folder the tab shows, so a refresh lists it there.
		File shown = new File(((TextView) tab.findViewById(R.id.folderpath)).getText().toString());
		File file = new File(shown, "holiday/beach.jpg");
		file.getParentFile().mkdirs();
		file.createNewFile();
		tab.findViewById(R.id.refreshbutton).performClick();
		final ListView list = (ListView) tab.findViewById(R.id.list);
		// Rows are labelled with full paths, so the folder's path appearing means the refresh has
		// listed the new folder.
		AppTestSupport.waitFor(() -> labels(list).contains(file.getParent()));
		tap(list, file.getParent());
		// Tapping the folder enters it; the file's full path then appears as a row.
		AppTestSupport.waitFor(() -> labels(list).contains(file.getPath()));
	}

	/** The action list of the dialog shown last (layout gsealertdialog). */
	public static ListView dialogList() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only dialogs whose layout has R.id.list give a list here.
		return (ListView) dialog.findViewById(R.id.list);
	}

	/** Taps the item titled title in the popup menu shown last (a window of its own). */
	public static void tapPopupItem(String title) {
		// Reads the internal mViews list of WindowManagerGlobal, which holds the root view of
		// every window added. The last entry is the newest window, which is the popup.
		List<View> windows = ReflectionHelpers.getField(
				ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(NetUi.class.getClassLoader(),
						"android.view.WindowManagerGlobal"), "getInstance"), "mViews");
		ListView list = findList(windows.get(windows.size() - 1));
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			// Only MenuItem rows count, and their titles are compared as strings.
			if (item instanceof android.view.MenuItem && title.equals(((android.view.MenuItem) item).getTitle().toString())) {
				tap(list, i);
				return;
			}
		}
		throw new AssertionError("No popup item " + title);
	}

	/**
	 * Depth-first search: returns the first ListView found in the tree, or null when there is
	 * none.
	 */
	private static ListView findList(View view) {
		if (view instanceof ListView) return (ListView) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = findList(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Whether a notification now shows this title and text. */
	public static boolean notified(String title, String text) {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(manager).getAllNotifications()) {
			// Title and text must both match on the same notification; a missing extra compares as
			// "null".
			if (title.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))
					&& text.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
				return true;
			}
		}
		return false;
	}

	/** Text of the latest notification posted with this id. */
	public static String notificationText(int id) {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// A later post with the same id replaces the earlier one, so this gives the current text,
		// or null when nothing was posted with that id.
		Notification notification = shadowOf(manager).getNotification(id);
		return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
	}
}
