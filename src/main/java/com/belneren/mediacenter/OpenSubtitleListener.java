/*
 * On click, opens the subtitle file browser with the video path and the current playback position
 * as extras, then finishes the GseMediaPlayer activity. Both the player and videoPath come from
 * the PlaybackPreparedListener that created this listener.
 */
package com.belneren.mediacenter;

import android.content.Intent;
import android.view.View;

import com.belneren.filemanager.fileexplorersubtitle;

final class OpenSubtitleListener implements View.OnClickListener {

	private PlaybackPreparedListener listener;

	OpenSubtitleListener(PlaybackPreparedListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(this.listener.player,
				fileexplorersubtitle.class);
		intent.putExtra("droid_videofile", this.listener.videoPath);
		intent.putExtra("cur_item_position",
				this.listener.player.videoView.getCurrentPosition());
		this.listener.player.startActivity(intent);
		this.listener.player.finish();
	}

}
