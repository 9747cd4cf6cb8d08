package com.belneren.dnla;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	private DeviceBrowserFragment frag;
	BackClickListener(DeviceBrowserFragment frag){
		this.frag = frag;
	}
	public final void onClick(View v) {
		final DeviceBrowserFragment f = this.frag;
		// While the device list itself is shown there is nothing to step back from.
		if (f.getListAdapter() != f.adapter) {
			f.pathStack.pop();
			// An emptied path means the top level was left, so the root is shown; otherwise the
			// parent is browsed again with scroll restore.
			if (f.pathStack.empty()) {
				f.showRoot();
			} else {
				f.browse(true);
			}
		}
	}
}
