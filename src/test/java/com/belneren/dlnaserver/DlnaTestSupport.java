/*
 * Stands in for the parts of the device the DLNA screens need: a media store the test fills, and a
 * lifecycle for started and stopped services. setUp clears the shared rows and cursors and
 * registers MediaProvider, addMedia fills tables keyed "volume/type", and MediaProvider.query
 * serves those rows as MatrixCursors. runServices drains the shadow application's start and stop
 * queues, keeps a live ServiceController per service class in running, and publishes that set to
 * the shadow ActivityManager; tearDown destroys whatever is left. All state is static and outlives
 * a test, so setUp must run before each test and tearDown after it.
 */
package com.belneren.dlnaserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.belneren.mediacenter.AppTestSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.android.AndroidUpnpServiceImpl;

/**
 * What the device does around the DLNA screens and Robolectric does not: a media store the test
 * fills, Wi-Fi on 127.0.0.1, and started/stopped services really created/destroyed (and reported
 * as running). AppTestSupport.openEntry binds AndroidUpnpServiceImpl for real.
 */
public final class DlnaTestSupport {
	/**
	 * Only static helpers; never instantiated.
	 */
	private DlnaTestSupport() {
	}

	/**
	 * Live controllers by service class name; insertion order is creation order, which runServices
	 * reports and tearDown reverses.
	 */
	private static final Map<String, ServiceController<?>> running = new LinkedHashMap<String, ServiceController<?>>();

	/** Media store rows by "volume/type" (e.g. "external/audio"), each row column -> value. */
	static final Map<String, List<Map<String, Object>>> rows = new HashMap<String, List<Map<String, Object>>>();

	/** Every cursor the media store handed out since setUp. */
	public static final List<Cursor> cursors = new CopyOnWriteArrayList<Cursor>();

	/**
	 * Must run before addMedia, since clearing afterwards would drop the test's rows.
	 */
	public static void setUp() {
		rows.clear();
		cursors.clear();
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		AppTestSupport.wifiOnLoopback();
	}

	/** The app process's UPnP service, as a client binding it gets it. */
	public static AndroidUpnpService upnp() {
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent(app, AndroidUpnpServiceImpl.class);
		// Each call builds, creates and binds a new service instance; the cast holds only if
		// onBind returns a binder implementing AndroidUpnpService.
		return (AndroidUpnpService) Robolectric.buildService(AndroidUpnpServiceImpl.class, bind).create().get().onBind(bind);
	}

	/** Adds a media store row of the given volume/type ("external/audio" ...); returns its _id. */
	public static long addMedia(String table, Object... columnsAndValues) {
		List<Map<String, Object>> list = rows.get(table);
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
			rows.put(table, list);
		}
		Map<String, Object> row = new HashMap<String, Object>();
		// Ids count per table from 100: the first "external/audio" row gets 100 and the next 101,
		// while the first "external/images" row also gets 100.
		long id = 100 + list.size();
		// Set before the pairs, so a pair naming _ID overwrites it in the row, though the returned
		// id stays the computed one.
		row.put(MediaStore.MediaColumns._ID, id);
		// Arguments alternate name, value; an odd count fails at i + 1 and a non-String name fails
		// the cast.
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			row.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
		}
		list.add(row);
		return id;
	}

	/** Creates the services the app started and destroys those it stopped, until none is left. */
	public static void runServices() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Loops until a full pass finds both queues empty, because creating or destroying one
		// service may start or stop another.
		boolean again = true;
		while (again) {
			again = false;
			Intent intent;
			while ((intent = app.getNextStartedService()) != null) {
				again = true;
				String name = intent.getComponent().getClassName();
				// A repeated start of a class already running is consumed without a second
				// startCommand.
				if (!running.containsKey(name)) {
					try {
						Class<? extends android.app.Service> type = Class.forName(name).asSubclass(android.app.Service.class);
						// Flags 0 and start id 1; the controller is kept so the matching stop or
						// tearDown can destroy it.
						running.put(name, Robolectric.buildService(type, intent).create().startCommand(0, 1));
					} catch (ClassNotFoundException e) {
						throw new AssertionError(e);
					}
				}
			}
			while ((intent = app.getNextStoppedService()) != null) {
				again = true;
				// A stop for a class never created here is ignored.
				ServiceController<?> controller = running.remove(intent.getComponent().getClassName());
				if (controller != null) controller.destroy();
			}
		}
		// The shadow's running list is replaced by exactly the live controllers, so anything
		// asking the ActivityManager sees the same set, in creation order.
		List<ActivityManager.RunningServiceInfo> infos = new ArrayList<ActivityManager.RunningServiceInfo>();
		for (String name : running.keySet()) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(RuntimeEnvironment.getApplication(), name);
			infos.add(info);
		}
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setServices(infos);
	}

	/** Destroys every service still running (the HTTP port and the registry are per JVM). */
	public static void tearDown() {
		// Reverse creation order: services started A then B are destroyed B then A; removing each
		// one empties running for the next test.
		List<String> names = new ArrayList<String>(running.keySet());
		java.util.Collections.reverse(names);
		for (String name : names) {
			running.remove(name).destroy();
		}
	}

	/** A media store over the rows the test added; also answers single-row (…/media/ID) queries. */
	public static class MediaProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			List<String> seg = uri.getPathSegments();
			List<Map<String, Object>> list = rows.get(seg.get(0) + "/" + seg.get(1));
			MatrixCursor cursor = new MatrixCursor(projection);
			// Recorded before the table lookup, so an empty result is in cursors too.
			cursors.add(cursor);
			if (list == null) return cursor;
			for (Map<String, Object> row : list) {
				// A fourth segment selects one row: ".../external/audio/media/100" keeps only the
				// row whose _ID reads "100". Selection, args and sort are ignored; rows come in
				// insertion order.
				if (seg.size() > 3 && !seg.get(3).equals(String.valueOf(row.get(MediaStore.MediaColumns._ID)))) continue;
				Object[] values = new Object[projection.length];
				// A projected column the row lacks comes out null.
				for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * The store is filled only through addMedia; inserts, deletes and updates change nothing.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
