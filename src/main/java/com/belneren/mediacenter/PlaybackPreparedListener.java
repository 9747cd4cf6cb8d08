/*
 * Finishes setting up a GseMediaPlayer once Vitamio has prepared the media. It sets speed 1.0,
 * reads the subtitle path from the "sub_title" intent extra on every prepare, hides the spinner,
 * marks the player prepared and points the subtitle button at an OpenSubtitleListener.
 */
package com.belneren.mediacenter;

import android.view.View;

import io.vov.vitamio.MediaPlayer;

final class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {

	final GseMediaPlayer player;
	final String videoPath;

	PlaybackPreparedListener(GseMediaPlayer player, String videoPath) {
		this.player = player;
		this.videoPath = videoPath;
	}

	@Override
	public final void onPrepared(MediaPlayer mediaPlayer) {
		float PLAYBACK_SPEED = 1.0f;
		mediaPlayer.setPlaybackSpeed(PLAYBACK_SPEED);
			this.player.subtitlePath = this.player.getIntent()
					.getStringExtra("sub_title");		
		if (this.player.subtitlePath != null) {
			if (this.player.subtitlePath.equals("")) {
				
			} else {
				
			}
		}
		// Any non-null path, even an empty one, makes the subtitle view visible and is passed to
		// the video view with subtitles switched on.
		if (this.player.subtitlePath != null) {
			this.player.subtitleView.setVisibility(View.VISIBLE);
			this.player.videoView.setSubtitle(this.player.subtitlePath);	
			this.player.videoView.setSubtitleVisible(true);
		}
		if (this.player.progressIndicator != null) {
			this.player.progressIndicator.setVisibility(View.GONE);
		}
		if (this.player.prepared == false) {
			this.player.prepared = true;	
		}
		this.player.mediaController.subtitleButton
				.setOnClickListener(new OpenSubtitleListener(this));
	}
}
