// Stand-in for the Vitamio media controller (io.vov.vitamio.widget.MediaController), under the
// scrambled and plain member names of the library build the app uses. It inflates the app's
// layout "mediacontroller" (as the library did with its merged resources): play/pause, seek bar,
// times, a lock button and the subtitle button. It hides itself 3 s after it was shown.
package io.vov.vitamio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import io.vov.vitamio.a.udcu20ac;

import java.util.Locale;

/**
 * Lives as a child of the VideoView it is attached to, shown over the bottom of the picture;
 * Vitamio's controller instead floats in a popup window over its anchor view.
 */
public class MediaController extends FrameLayout {

	private static final int SHOW_TIMEOUT = 3000;

	/** The button that opens the subtitle picker; the player sets its click listener. */
	public View subtitleButton;

	private VideoView player;
	private udcu20ac listener;
	private boolean showing;
	private boolean locked;
	private boolean dragging;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ImageButton playPauseButton;
	private final SeekBar seekBar;
	private final TextView currentTime;
	private final TextView totalTime;

	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	private final Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			updateProgress();
			if (showing) {
				handler.postDelayed(this, 1000);
			}
		}
	};

	public MediaController(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(resource("layout", "mediacontroller"), this, true);
		playPauseButton = (ImageButton) findViewById(resource("id", "mediacontroller_play_pause"));
		seekBar = (SeekBar) findViewById(resource("id", "mediacontroller_seekbar"));
		currentTime = (TextView) findViewById(resource("id", "mediacontroller_time_current"));
		totalTime = (TextView) findViewById(resource("id", "mediacontroller_time_total"));
		subtitleButton = findViewById(resource("id", "mediacontroller_subtitle"));
		playPauseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (player != null) {
					if (player.isPlaying()) {
						player.Ü();
					} else {
						player.Ü€();
					}
				}
				show();
			}
		});
		findViewById(resource("id", "mediacontroller_lock")).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
				locked = true;
				if (listener != null) {
					listener.Ü();
				}
			}
		});
		seekBar.setMax(1000);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				dragging = true;
				handler.removeCallbacks(hideRunnable);
			}

			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (fromUser && player != null) {
					long position = player.Üƒ() * progress / 1000;
					player.Ü€(position);
					currentTime.setText(format(position));
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				dragging = false;
				show();
			}
		});
		setVisibility(View.GONE);
	}

	private int resource(String type, String name) {
		return getContext().getResources().getIdentifier(name, type, getContext().getPackageName());
	}

	/**
	 * Takes the stub VideoView itself; Vitamio's controller is given a MediaPlayerControl through
	 * setMediaPlayer.
	 */
	void setPlayer(VideoView videoView) {
		player = videoView;
	}

	private static String format(long millis) {
		long seconds = millis / 1000;
		return seconds >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
				: String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	private void updateProgress() {
		if (player == null || dragging) {
			return;
		}
		long duration = player.Üƒ();
		long position = player.Üˆ();
		seekBar.setProgress(duration > 0 ? (int) (1000 * position / duration) : 0);
		currentTime.setText(format(position));
		totalTime.setText(format(duration));
		playPauseButton.setImageResource(resource("drawable", player.isPlaying() ? "mediacontroller_pause" : "mediacontroller_play"));
	}

	/** Shows the controls (which also unlocks them) for 3 s. */
	public void show() {
		locked = false;
		if (!showing) {
			showing = true;
			setVisibility(View.VISIBLE);
			if (listener != null) {
				listener.Ü€(true);
			}
		}
		handler.removeCallbacks(progressRunnable);
		handler.post(progressRunnable);
		handler.removeCallbacks(hideRunnable);
		handler.postDelayed(hideRunnable, SHOW_TIMEOUT);
	}

	public void hide() {
		handler.removeCallbacks(hideRunnable);
		handler.removeCallbacks(progressRunnable);
		if (showing) {
			showing = false;
			setVisibility(View.GONE);
			if (listener != null) {
				listener.Ü€(false);
			}
		}
	}

	public boolean isShowing() {
		return showing;
	}

	/** isShowing under the library's scrambled name. */
	public boolean Ü() {
		return isShowing();
	}

	/** show under the library's scrambled name. */
	public void Ü€() {
		show();
	}

	/** True while the controls are locked. */
	public boolean Üˆ() {
		return locked;
	}

	/** Sets the lock and visibility callback. */
	public void Ü€(udcu20ac l) {
		listener = l;
	}
}
