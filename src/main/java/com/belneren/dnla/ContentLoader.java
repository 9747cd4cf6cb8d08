/*
 * UPnP Browse action for the direct children of one container. Its callbacks may run off the UI
 * thread, so both the result and a failure are posted to the fragment's activity before any view
 * is touched. A result goes to ContentUpdater together with this loader; a failure hides the
 * progress bar and shows the message in a toast. Status changes are ignored.
 */
package com.belneren.dnla;

import android.view.View;
import android.widget.Toast;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.contentdirectory.callback.Browse;
import org.teleal.cling.support.model.BrowseFlag;
import org.teleal.cling.support.model.DIDLContent;

/**
 * Browses the children of one container and hands them to ContentUpdater on the UI thread.
 */
final class ContentLoader extends Browse {
	final DeviceBrowserFragment fragment;
	/**
	 * Kept on the loader, which is handed to ContentUpdater along with the result.
	 */
	final boolean restoreScroll;

	ContentLoader(DeviceBrowserFragment fragment, boolean restoreScroll, Service service, String containerId) {
		super(service, containerId, BrowseFlag.DIRECT_CHILDREN);
		this.fragment = fragment;
		this.restoreScroll = restoreScroll;
	}

	@Override
	public void received(ActionInvocation actionInvocation, DIDLContent didl) {
		fragment.getActivity().runOnUiThread(new ContentUpdater(this, didl));
	}

	@Override
	public void updateStatus(Status status) {
	}

	@Override
	public void failure(ActionInvocation invocation, UpnpResponse operation, final String defaultMsg) {
		fragment.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				fragment.progressBar.setVisibility(View.GONE);
				Toast.makeText(fragment.getActivity(), "Browse failed: " + defaultMsg, Toast.LENGTH_LONG).show();
			}
		});
	}
}
