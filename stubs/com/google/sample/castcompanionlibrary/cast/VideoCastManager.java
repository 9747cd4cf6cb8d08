// Stand-in for the cast companion library's manager. No cast device is reachable here, so the
// manager is never connected: remote calls report NoConnectionException and the media-route
// menu item stays as the menu declares it.
package com.google.sample.castcompanionlibrary.cast;

import android.content.Context;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.cast.MediaInfo;
import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.sample.castcompanionlibrary.cast.exceptions.NoConnectionException;
import com.google.sample.castcompanionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

import java.util.ArrayList;
import java.util.List;

public class VideoCastManager {
	/** Thumbnail hints for the next cast of a local file. */
	public static boolean filepathforthumb;
	public static String filepathforthumbnail;
	public static String filepathforext;

	private static VideoCastManager instance;
	private final List<VideoCastConsumerImpl> consumers = new ArrayList<VideoCastConsumerImpl>();
	private Context context;
	private int uiCounter;

	private VideoCastManager(Context context) {
		this.context = context;
	}

	public static synchronized VideoCastManager initialize(Context context) {
		if (instance == null) {
			instance = new VideoCastManager(context.getApplicationContext());
		}
		return instance;
	}

	public boolean isConnected() {
		return false;
	}

	public void reconnectSessionIfPossible(Context context, boolean showDialog) {
		// Only keeps the context; the library also tries to rejoin the last cast session.
		this.context = context;
	}

	/**
	 * Only looks the item up; the library also attaches its media-route selector, so here the item
	 * lists no cast devices.
	 */
	public MenuItem addMediaRouterButton(Menu menu, int menuResourceId) {
		return menu.findItem(menuResourceId);
	}

	public void clearContext(Context context) {
		if (this.context == context) this.context = null;
	}

	public void addVideoCastConsumer(VideoCastConsumerImpl consumer) {
		if (!consumers.contains(consumer)) consumers.add(consumer);
	}

	public void removeVideoCastConsumer(VideoCastConsumerImpl consumer) {
		consumers.remove(consumer);
	}

	public void incrementUiCounter() {
		uiCounter++;
	}

	public void decrementUiCounter() {
		if (uiCounter > 0) uiCounter--;
	}

	public boolean onDispatchVolumeKeyEvent(KeyEvent event, double volumeIncrement) {
		return false;
	}

	public void startCastControllerActivity(Context context, MediaInfo mediaInfo, int position, boolean shouldStart) {
	}

	public void setActiveTrackIds(long[] trackIds) {
	}

	public MediaInfo getRemoteMediaInformation() throws TransientNetworkDisconnectionException, NoConnectionException {
		throw new NoConnectionException();
	}
}
