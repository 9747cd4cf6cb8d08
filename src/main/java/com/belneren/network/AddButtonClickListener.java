/*
 * Forwards a tap on the add button to the server list fragment, which opens its add menu anchored
 * to the tapped view.
 */
package com.belneren.network;

import android.view.View;

final class AddButtonClickListener implements View.OnClickListener {
	private ServerListFragment fragment;

	AddButtonClickListener(ServerListFragment serverListFragment) {
		fragment = serverListFragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.showAddMenu(v);
	}

}
