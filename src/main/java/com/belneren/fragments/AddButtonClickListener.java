/*
 * Opens a themed popup menu anchored to the tapped view, filled from menu_addsamba, and hands the
 * chosen item to a ServerMenuItemListener bound to the same fragment. A new popup and listener are
 * built on every click.
 */
package com.belneren.fragments;

import android.support.v7.widget.PopupMenu;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.belneren.mediacenter.R;

final class AddButtonClickListener implements View.OnClickListener {
	private SambaServerFragment fragment;

	AddButtonClickListener(SambaServerFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View view) {
		PopupMenu popupMenu = new PopupMenu(new ContextThemeWrapper(
				fragment.getActivity(), R.style.popupMenuStyle), view);
		popupMenu.getMenuInflater().inflate(R.menu.menu_addsamba,
				popupMenu.getMenu());
		popupMenu.setOnMenuItemClickListener(new ServerMenuItemListener(
				this.fragment));

		popupMenu.show();
	}
}
