// Stand-in for the Vitamio video view, under the library's scrambled member names: playback goes to
// a platform VideoView (listeners get it wrapped in io.vov.vitamio.MediaPlayer), and the cues of
// SubRip (.srt) files go to the timed-text listener as playback reaches them.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import io.vov.vitamio.MediaPlayer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A FrameLayout holding a platform VideoView, where Vitamio's VideoView is itself a SurfaceView.
 */
public class VideoView extends FrameLayout {

	public static final int VIDEO_LAYOUT_ORIGIN = 0;
	public static final int VIDEO_LAYOUT_SCALE = 1;
	public static final int VIDEO_LAYOUT_STRETCH = 2;
	public static final int VIDEO_LAYOUT_ZOOM = 3;

	private static final Pattern SRT_TIME = Pattern
			.compile("(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

	private final android.widget.VideoView platformView;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MediaController controller;
	private MediaPlayer player;
	private android.media.MediaPlayer platformPlayer;
	private int layoutMode = VIDEO_LAYOUT_SCALE;
	private float aspectRatio;
	private boolean hardwareDecode;

	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnBufferingUpdateListener bufferingListener;
	private MediaPlayer.OnInfoListener infoListener;
	private MediaPlayer.OnErrorListener errorListener;
	private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
	private MediaPlayer.OnCompletionListener completionListener;
	private MediaPlayer.OnTimedTextListener timedTextListener;

	private final List<long[]> cueTimes = new ArrayList<long[]>();
	private final List<String> cueTexts = new ArrayList<String>();
	private String shownCue;
	private final Runnable subtitleTicker = new Runnable() {
		@Override
		public void run() {
			showCue(platformView.getCurrentPosition());
			// Cues are found by polling every 200 ms, so one may show up to 200 ms late; Vitamio's
			// player reports timed text itself as it decodes.
			handler.postDelayed(this, 200);
		}
	};

	public VideoView(Context context) {
		this(context, null);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		platformView = new android.widget.VideoView(context);
		addView(platformView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		platformView.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				onPlatformPrepared(mp);
			}
		});
		platformView.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(android.media.MediaPlayer mp) {
				if (completionListener != null) {
					completionListener.onCompletion(wrap(mp));
				}
			}
		});
		platformView.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
				return errorListener != null && errorListener.onError(wrap(mp), what, extra);
			}
		});
		platformView.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
				// Platform info codes pass through unchanged, so Vitamio-only codes such as its
				// download-rate report never arrive.
				return infoListener != null && infoListener.onInfo(wrap(mp), what, extra);
			}
		});
	}

	private MediaPlayer wrap(android.media.MediaPlayer mp) {
		if (player == null || platformPlayer != mp) {
			platformPlayer = mp;
			player = new MediaPlayer(mp);
		}
		return player;
	}

	private void onPlatformPrepared(android.media.MediaPlayer mp) {
		final MediaPlayer wrapped = wrap(mp);
		mp.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(android.media.MediaPlayer p, int percent) {
				if (bufferingListener != null) {
					bufferingListener.onBufferingUpdate(wrapped, percent);
				}
			}
		});
		mp.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(android.media.MediaPlayer p) {
				if (seekCompleteListener != null) {
					seekCompleteListener.onSeekComplete(wrapped);
				}
			}
		});
		Ü€(layoutMode, aspectRatio);
		if (preparedListener != null) {
			preparedListener.onPrepared(wrapped);
		}
	}

	/** Duration in ms. */
	public long Üƒ() {
		return platformView.getDuration();
	}

	/** Current position in ms. */
	public long Üˆ() {
		return getCurrentPosition();
	}

	public long getCurrentPosition() {
		return platformView.getCurrentPosition();
	}

	/** Seeks to the position in ms. */
	public void Ü€(long msec) {
		platformView.seekTo((int) msec);
	}

	/** Pauses. */
	public void Ü() {
		platformView.pause();
	}

	/** Starts or resumes. */
	public void Ü€() {
		platformView.start();
	}

	public boolean isPlaying() {
		return platformView.isPlaying();
	}

	/** Plays the path or URI text. */
	public void Ü€(String path) {
		platformView.setVideoPath(path);
	}

	/** Plays the URI, sending the headers if there are any. */
	public void Ü€(Uri uri, Map<String, String> headers) {
		if (headers == null || headers.isEmpty()) {
			platformView.setVideoURI(uri);
		} else {
			platformView.setVideoURI(uri, headers);
		}
	}

	/**
	 * Sets the picture size: 0 original size, 1 fit inside the view, 2 fill the view, 3 fill the view
	 * cropping the picture. A ratio of 0 keeps the video's own aspect ratio. The platform view keeps
	 * the video's aspect ratio inside the area given here.
	 */
	public void Ü€(int mode, float ratio) {
		layoutMode = mode;
		aspectRatio = ratio;
		int videoWidth = platformPlayer != null ? platformPlayer.getVideoWidth() : 0;
		int videoHeight = platformPlayer != null ? platformPlayer.getVideoHeight() : 0;
		int width = LayoutParams.MATCH_PARENT;
		int height = LayoutParams.MATCH_PARENT;
		if (videoWidth > 0 && videoHeight > 0 && getWidth() > 0 && getHeight() > 0 && mode != VIDEO_LAYOUT_STRETCH) {
			float videoRatio = ratio > 0 ? ratio : (float) videoWidth / videoHeight;
			float viewRatio = (float) getWidth() / getHeight();
			if (mode == VIDEO_LAYOUT_ORIGIN && videoWidth <= getWidth() && videoHeight <= getHeight()) {
				width = videoWidth;
				height = (int) (videoWidth / videoRatio);
			} else if ((mode == VIDEO_LAYOUT_ZOOM) == (viewRatio > videoRatio)) {
				width = getWidth();
				height = (int) (getWidth() / videoRatio);
			} else {
				width = (int) (getHeight() * videoRatio);
				height = getHeight();
			}
		}
		platformView.setLayoutParams(new LayoutParams(width, height, Gravity.CENTER));
	}

	/** Attaches the controller, shown over the bottom of this view. */
	public void Ü€(MediaController mediaController) {
		if (controller != null) {
			removeView(controller);
		}
		controller = mediaController;
		if (controller != null) {
			if (controller.getParent() != null) {
				((android.view.ViewGroup) controller.getParent()).removeView(controller);
			}
			addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			controller.setPlayer(this);
		}
	}

	/** Hardware decoding: the platform player chooses its decoder itself, so the wish is only kept. */
	public void Ü€(boolean hardware) {
		hardwareDecode = hardware;
	}

	public void Ü€(MediaPlayer.OnPreparedListener l) {
		preparedListener = l;
	}

	public void Ü€(MediaPlayer.OnBufferingUpdateListener l) {
		bufferingListener = l;
	}

	public void Ü€(MediaPlayer.OnInfoListener l) {
		infoListener = l;
	}

	public void Ü€(MediaPlayer.OnErrorListener l) {
		errorListener = l;
	}

	public void Ü€(MediaPlayer.OnSeekCompleteListener l) {
		seekCompleteListener = l;
	}

	public void Ü€(MediaPlayer.OnCompletionListener l) {
		completionListener = l;
	}

	public void Ü€(MediaPlayer.OnTimedTextListener l) {
		timedTextListener = l;
	}

	/** Reads the cues of a SubRip file; a file that cannot be read gives no cues. */
	public void setSubtitle(String path) {
		cueTimes.clear();
		cueTexts.clear();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
			long[] time = null;
			StringBuilder text = new StringBuilder();
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				Matcher m = SRT_TIME.matcher(line);
				if (m.find()) {
					time = new long[] { millis(m, 1), millis(m, 5) };
					text.setLength(0);
				} else if (time != null && line.trim().isEmpty()) {
					cueTimes.add(time);
					cueTexts.add(text.toString());
					time = null;
				} else if (time != null) {
					text.append(text.length() > 0 ? "\n" : "").append(line);
				}
			}
			if (time != null) {
				cueTimes.add(time);
				cueTexts.add(text.toString());
			}
		} catch (IOException e) {
			cueTimes.clear();
			cueTexts.clear();
		}
	}

	private static long millis(Matcher m, int group) {
		return ((Long.parseLong(m.group(group)) * 60 + Long.parseLong(m.group(group + 1))) * 60 + Long.parseLong(m.group(group + 2))) * 1000
				+ Long.parseLong(m.group(group + 3));
	}

	public void setSubtitleVisible(boolean visible) {
		handler.removeCallbacks(subtitleTicker);
		if (visible) {
			handler.post(subtitleTicker);
		} else {
			showCue(-1);
		}
	}

	private void showCue(long position) {
		String text = "";
		for (int i = 0; i < cueTimes.size(); i++) {
			if (position >= cueTimes.get(i)[0] && position <= cueTimes.get(i)[1]) {
				text = cueTexts.get(i);
				break;
			}
		}
		if (!text.equals(shownCue) && timedTextListener != null) {
			// Only text cues are delivered; onTimedTextUpdate is never called, whereas Vitamio
			// uses it for image-based subtitles.
			timedTextListener.onTimedText(text);
		}
		shownCue = text;
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(subtitleTicker);
		super.onDetachedFromWindow();
	}

	/** A tap shows or hides the controller, unless it is locked; the touch goes on to the activity. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (controller != null && !controller.Üˆ() && event.getAction() == MotionEvent.ACTION_DOWN) {
			if (controller.isShowing()) {
				controller.hide();
			} else {
				controller.show();
			}
		}
		return false;
	}
}
