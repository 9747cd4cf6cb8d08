/*
 * Handles a tap in the subtitle picker. A directory entry opens in the same list, while a file
 * entry is chosen as the subtitle and the video player is started with it.
 */
package com.belneren.filemanager;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belneren.mediacenter.GseMediaPlayer;
import com.belneren.mediacenter.R;

import java.io.File;

final class SubtitleItemClickListener implements AdapterView.OnItemClickListener {
	private fileexplorersubtitle activity;
	SubtitleItemClickListener(fileexplorersubtitle act) {
		activity = act;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String item = activity.listView.getAdapter().getItem(position).toString();
		
		File f = new File(item);
		if (f.isDirectory()) {
			activity.browse(f.getAbsolutePath());
			activity.listView.setSelection(0);
			if (!activity.listReady) {
				activity.listReady = true;
			}
			activity.backButton.setBackgroundResource(R.drawable.back);
		} else {
			// The video path and playback position are copied from this activity's own intent, so
			// the player gets back the same video. A position of -1 means none was passed, and
			// finish() keeps the picker off the back stack.
			Intent intent = new Intent(activity,GseMediaPlayer.class);
			intent.putExtra("sub_title", f.getAbsolutePath());
			intent.putExtra("data_url", activity.getIntent().getStringExtra("droid_videofile"));
			intent.putExtra("cur_item_position", activity.getIntent().getLongExtra("cur_item_position", -1));
			activity.startActivity(intent);
			activity.finish();
		}
	}


}
