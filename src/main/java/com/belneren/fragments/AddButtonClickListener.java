package com.belneren.fragments;

import android.support.v7.widget.PopupMenu;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.belneren.mediacenter.R;

final class AddButtonClickListener implements View.OnClickListener {
	private SambaServerFragment fragment;

	AddButtonClickListener(SambaServerFragment f) {
		this.fragment = f;
	}

	public final void onClick(View paramView) {
		PopupMenu localPopupMenu = new PopupMenu(new ContextThemeWrapper(
				fragment.getActivity(), R.style.popupMenuStyle), paramView);
		localPopupMenu.getMenuInflater().inflate(R.menu.menu_addsamba,
				localPopupMenu.getMenu());
		localPopupMenu.setOnMenuItemClickListener(new ServerMenuItemListener(
				this.fragment));

		localPopupMenu.show();
	}
}
