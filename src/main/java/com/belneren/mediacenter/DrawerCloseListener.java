/*
 * Closes the drawer panel inside MainActivity's drawerLayout; both fields are read at click time,
 * not at construction.
 */
package com.belneren.mediacenter;

import android.view.View;

final class DrawerCloseListener implements View.OnClickListener {
	private MainActivity activity;

	DrawerCloseListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.drawerLayout.closeDrawer(this.activity.drawerPanel);
	}
}
