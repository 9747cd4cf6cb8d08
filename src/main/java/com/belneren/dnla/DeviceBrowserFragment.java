/*
 * Runs a two-level browser in one list: first the media servers the UPnP service finds, then the
 * folders and items of the chosen server. pathStack holds the container ids from root "0" down to
 * the folder shown. scrollStates holds the list positions saved before each step down, so both
 * stacks always grow together. onActivityCreated binds the UPnP service and listens for
 * connectivity changes, and onDestroy undoes both.
 */
package com.belneren.dnla;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belneren.mediacenter.R;

import java.util.ArrayList;
import java.util.Stack;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.android.AndroidUpnpServiceImpl;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.container.Container;

/**
 * DLNA client: lists the media servers, browses a server's folders, and offers the actions on an
 * item. The open device and path survive a re-creation of the screen.
 */
public final class DeviceBrowserFragment extends ListFragment {

	/**
	 * Shown in this order in an item's action dialog.
	 */
	static final String[] ITEM_ACTIONS = {"Play", "Stream", "Preview", "Cast", "Add to favourites"};

	/**
	 * adapter lists devices and contentAdapter a folder's content; whichever is set on the list
	 * tells onListItemClick what a tap means.
	 */
	DeviceAdapter adapter;
	MediaItemAdapter contentAdapter;
	Stack<String> pathStack = new Stack<String>();
	Stack<Parcelable> scrollStates = new Stack<Parcelable>();
	/**
	 * Checked for null in onDestroy, since the service may not be connected by then.
	 */
	AndroidUpnpService upnpService;
	String udn;
	Device device;
	View progressBar;
	private DeviceServiceConnection serviceConnection;
	private NetworkChangeReceiver networkReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new DeviceAdapter(getActivity());
		contentAdapter = new MediaItemAdapter(getActivity());
		// Restores the open device's udn and both stacks; the Device object is not saved, so only
		// its udn comes back.
		if (savedInstanceState != null) {
			udn = savedInstanceState.getString("udn");
			// Stack is a Vector, so addAll keeps the bottom-to-top order onSaveInstanceState
			// wrote.
			pathStack.addAll(savedInstanceState.getStringArrayList("pathStack"));
			ArrayList<Parcelable> states = savedInstanceState.getParcelableArrayList("scrollStates");
			scrollStates.addAll(states);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.device_browser, container, false);
		progressBar = v.findViewById(R.id.dlna_progress);
		v.findViewById(R.id.dlna_back).setOnClickListener(new BackClickListener(this));
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListAdapter(adapter);
		serviceConnection = new DeviceServiceConnection(this);
		// Bound through the application context, and onDestroy unbinds through the same context.
		getActivity().getApplicationContext().bindService(new Intent(getActivity(), AndroidUpnpServiceImpl.class),
				serviceConnection, Context.BIND_AUTO_CREATE);
		networkReceiver = new NetworkChangeReceiver(this);
		getActivity().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("udn", udn);
		// Copied into ArrayLists because the bundle stores lists, not Stacks; bottom first, so
		// onCreate rebuilds the same order.
		outState.putStringArrayList("pathStack", new ArrayList<String>(pathStack));
		outState.putParcelableArrayList("scrollStates", new ArrayList<Parcelable>(scrollStates));
	}

	@Override
	public void onDestroy() {
		// Takes the adapter off the registry before unbinding, so no more device events reach it.
		if (upnpService != null) {
			upnpService.getRegistry().removeListener(adapter);
		}
		getActivity().getApplicationContext().unbindService(serviceConnection);
		getActivity().unregisterReceiver(networkReceiver);
		super.onDestroy();
	}

	/** Back to the device list. */
	void showRoot() {
		setListAdapter(adapter);
		device = null;
		udn = null;
		pathStack.clear();
		// The first element is the device list's scroll position, pushed when a device was opened,
		// so the device list comes back where it was.
		if (!scrollStates.empty()) {
			getListView().onRestoreInstanceState(scrollStates.firstElement());
		}
		scrollStates.clear();
	}

	/** Lists the children of the container on top of pathStack. */
	void browse(boolean restoreScroll) {
		progressBar.setVisibility(View.VISIBLE);
		// Browses the container on top of pathStack through the device's ContentDirectory service.
		// The progress bar shown above is hidden by ContentLoader on failure.
		upnpService.getControlPoint().execute(new ContentLoader(this, restoreScroll,
				device.findService(new UDAServiceType("ContentDirectory")), pathStack.peek()));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Tap on the device list: remember the device and its udn, save the list's scroll, and
		// open the server at root container "0".
		if (getListAdapter() == adapter) {
			device = adapter.getItem(position);
			udn = device.getIdentity().getUdn().toString();
			scrollStates.push(getListView().onSaveInstanceState());
			setListAdapter(contentAdapter);
			pathStack.push("0");
			browse(false);
			return;
		}
		DIDLObject object = contentAdapter.getItem(position);
		// A container opens one level deeper with its own saved scroll; any other object gets the
		// action dialog.
		if (object instanceof Container) {
			scrollStates.push(getListView().onSaveInstanceState());
			pathStack.push(object.getId());
			browse(false);
		} else {
			showItemActions(object);
		}
	}

	private void showItemActions(DIDLObject item) {
		Res res = item.getFirstResource();
		String path = res.getValue();
		String mimeType = res.getProtocolInfo() != null ? res.getProtocolInfo().getContentFormat() : "*/*";
		ListView actions = new ListView(getActivity());
		actions.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, ITEM_ACTIONS));
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(item.getTitle()).setView(actions).create();
		actions.setOnItemClickListener(new ItemActionListener(this, actions, dialog, path, Uri.parse(path), mimeType,
				item.getTitle(), item));
		dialog.show();
	}
}
