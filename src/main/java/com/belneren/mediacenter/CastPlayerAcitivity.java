/*
 * Drives one VideoView from a MediaInfo rebuilt from the intent, with playbackState as the single
 * record of PLAYING, PAUSED or IDLE that togglePlayPause branches on. One Handler carries two
 * jobs: PositionTracker reposts itself every second until stopProgressUpdates removes it, and
 * StateResetter fires once unless resetHideTimer re-arms it. Both jobs hop to the UI thread
 * through runOnUiThread before views are touched. Listeners on the video, the container, the seek
 * bar and the button all receive this activity and act through its package-private fields and
 * methods.
 */
package com.belneren.mediacenter;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.sample.castcompanionlibrary.utils.Utils;

/**
 * Plays the media of a cast intent ("media" bundle, "shouldStart") on this device, in a VideoView
 * with a seek bar and a play/pause button. The controls hide 5 seconds after the last touch; a
 * touch shows them again. GseCastPlayer opens it from its "Play on this device" button.
 */
public class CastPlayerAcitivity extends ActionBarActivity {

	/**
	 * IDLE makes togglePlayPause load the URI again before starting, and updatePlaybackState
	 * forces the controls visible for it.
	 */
	enum PlaybackState {
		PLAYING, PAUSED, IDLE
	}

	enum PlaybackMode {
		LOCAL, REMOTE
	}

	private static final int HIDE_DELAY = 5000;

	VideoView videoView;
	SeekBar seekBar;
	View loadingView;
	int duration;
	TextView durationView;
	TextView currentTimeView;
	/**
	 * Mirrors the controls' visibility; written only by setControlsVisible.
	 */
	boolean controlsVisible;
	PlaybackState playbackState = PlaybackState.IDLE;
	PlaybackMode mode = PlaybackMode.LOCAL;

	private View controllers;
	private ImageButton playPauseButton;
	private MediaInfo mediaInfo;
	/**
	 * Created with the activity, so it posts to the main looper; both timers go through it, which
	 * lets removeCallbacks cancel either one.
	 */
	private final Handler handler = new Handler();
	private PositionTracker positionTracker;
	private StateResetter stateResetter;

	/** Every second, moves the seek bar to the playing position. */
	static final class PositionTracker implements Runnable {
		final CastPlayerAcitivity activity;

		PositionTracker(CastPlayerAcitivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.runOnUiThread(new PositionUpdater(this));
			// Reposts itself after queuing the update, so ticks continue every 1000 ms until
			// stopProgressUpdates removes this instance.
			activity.handler.postDelayed(this, 1000);
		}
	}

	/** Fires once, HIDE_DELAY after the last touch, to hide the controls. */
	static final class StateResetter implements Runnable {
		final CastPlayerAcitivity activity;

		StateResetter(CastPlayerAcitivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Does not repost; another hide needs another resetHideTimer.
			activity.runOnUiThread(new ResetStateRunnable(this));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_normal);
		videoView = (VideoView) findViewById(R.id.videoView1);
		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		loadingView = findViewById(R.id.progressBar1);
		durationView = (TextView) findViewById(R.id.endText);
		currentTimeView = (TextView) findViewById(R.id.startText);
		controllers = findViewById(R.id.controllers);
		playPauseButton = (ImageButton) findViewById(R.id.playPauseImageView);
		findViewById(R.id.coverArtView).setVisibility(View.GONE);
		// The rebuilt MediaInfo supplies the title and author lines below and its content id is
		// the URI played.
		mediaInfo = Utils.toMediaInfo(getIntent().getBundleExtra("media"));
		((TextView) findViewById(R.id.TitleView)).setText(mediaInfo.getMetadata().getString(MediaMetadata.KEY_TITLE));
		((TextView) findViewById(R.id.AuthorView)).setText(mediaInfo.getMetadata().getString(MediaMetadata.KEY_SUBTITLE));

		videoView.setOnPreparedListener(new PreparedListener(this));
		videoView.setOnCompletionListener(new CompletionListener2(this));
		videoView.setOnErrorListener(new PlaybackErrorListener(this));
		findViewById(R.id.container).setOnTouchListener(new PlayerTouchListener(this));
		seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
		playPauseButton.setOnClickListener(new CastPlayerClickListener(this));

		// The busy indicator goes up before setVideoURI, so it is visible while the source loads.
		setBusy(true);
		videoView.setVideoURI(Uri.parse(mediaInfo.getContentId()));
		// Without "shouldStart" the video loads but stays IDLE, so the first toggle sets the URI
		// again and then starts.
		if (getIntent().getBooleanExtra("shouldStart", false)) {
			videoView.start();
			playbackState = PlaybackState.PLAYING;
		}
		updatePlaybackState(this, playbackState);
		setControlsVisible(true);
		// Arms the first hide, 5000 ms from now.
		resetHideTimer();
	}

	/** Play/pause button: pauses, resumes, or after the end or an error plays again from the start. */
	void togglePlayPause() {
		// PLAYING to PAUSED stops the seek-bar ticks; PAUSED to PLAYING resumes where the video
		// stands; IDLE to PLAYING first shows the busy indicator and reloads the URI.
		if (playbackState == PlaybackState.PLAYING) {
			videoView.pause();
			stopProgressUpdates();
			playbackState = PlaybackState.PAUSED;
		} else {
			if (playbackState == PlaybackState.IDLE) {
				setBusy(true);
				videoView.setVideoURI(Uri.parse(mediaInfo.getContentId()));
			}
			videoView.start();
			startProgressUpdates();
			playbackState = PlaybackState.PLAYING;
		}
		updatePlaybackState(this, playbackState);
		// Every press restarts the 5 s hide countdown.
		resetHideTimer();
	}

	static void updatePlaybackState(CastPlayerAcitivity activity, PlaybackState state) {
		// The button shows pause only while PLAYING; PAUSED and IDLE both show play.
		activity.playPauseButton.setImageResource(state == PlaybackState.PLAYING ? R.drawable.mediacontroller_pause
				: R.drawable.mediacontroller_play);
		if (state == PlaybackState.IDLE) {
			activity.setControlsVisible(true);
		}
	}

	static void seekToPosition(CastPlayerAcitivity activity, int position) {
		activity.videoView.seekTo(position);
		// Seeking always resumes playback and restarts the ticks, even from a paused video.
		activity.videoView.start();
		activity.startProgressUpdates();
	}

	void updatePosition(int position, SeekBar bar) {
		bar.setProgress(position);
	}

	void startProgressUpdates() {
		// Removing any running tracker first keeps at most one posted, so ticks never double up.
		stopProgressUpdates();
		positionTracker = new PositionTracker(this);
		handler.post(positionTracker);
	}

	void stopProgressUpdates() {
		if (positionTracker != null) {
			handler.removeCallbacks(positionTracker);
			positionTracker = null;
		}
	}

	void resetHideTimer() {
		// Cancelling the pending hide first means only the last touch counts: touches at 0 s and 3
		// s hide the controls at 8 s.
		stopHideTimer();
		stateResetter = new StateResetter(this);
		handler.postDelayed(stateResetter, HIDE_DELAY);
	}

	void stopHideTimer() {
		if (stateResetter != null) {
			handler.removeCallbacks(stateResetter);
			stateResetter = null;
		}
	}

	void setControlsVisible(boolean visible) {
		controlsVisible = visible;
		// INVISIBLE rather than GONE keeps the controls' space in the layout.
		controllers.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/** Shows or hides the loading indicator. */
	void setBusy(boolean busy) {
		loadingView.setVisibility(busy ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen pauses a playing video and records PAUSED, so on return a tap resumes
		// it at the same point.
		if (playbackState == PlaybackState.PLAYING) {
			togglePlayPause();
		}
		// togglePlayPause re-arms the hide timer, so the timer is stopped after the pause, not
		// before.
		stopHideTimer();
	}

	@Override
	protected void onDestroy() {
		// Both callbacks are removed so neither job runs after the views are gone.
		stopProgressUpdates();
		stopHideTimer();
		super.onDestroy();
	}
}
