/*
 * Plays a video stream or file full screen with the Vitamio VideoView and turns touch drags into
 * volume, brightness and seek gestures. If Vitamio is not yet initialized, onCreate forwards the
 * intent to Vitamio's InitActivity and finishes. Otherwise it resolves the path, passes .m3u links
 * to countryactivity, picks a data source, decides from the scheme whether seeking is allowed,
 * wires the controller and listeners, and restores "cur_item_position". onTouchEvent records the
 * start point on ACTION_DOWN, and gestureState then locks the rest of the drag to the first
 * gesture kind it matches. onPause stores the playback position and onResume seeks back to it. An
 * interstitial is loaded in onCreate and shown in onDestroy once MediaHelper.activityCount exceeds
 * 1.
 */
package com.belneren.mediacenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class GseMediaPlayer extends Activity implements AdListener, io.vov.vitamio.a.udcu20ac {
	public String subtitlePath = "";

	VideoView videoView;
	MediaController mediaController;

	/**
	 * The stream volume read on ACTION_DOWN; volume drags add their offset to this value rather
	 * than to the current volume.
	 */
	private float startVolume;
	private float startBrightness;
	private int maxVolume;
	private float touchStartX;
	private float touchStartY;
	/**
	 * The smaller screen side in pixels, computed on the first touch and then reused; it scales
	 * both the volume and the brightness deltas.
	 */
	private int screenMin;
	private boolean gesturesEnabled;
	/**
	 * Holds one of the GESTURE_* constants; it is reset to GESTURE_NONE on ACTION_DOWN, so each
	 * drag locks onto the first gesture kind it triggers.
	 */
	private int gestureState;
	/**
	 * Saved in onPause and used once in onResume, which then clears it to 0.
	 */
	private long resumePosition;
	boolean isResumed;
	protected TextView subtitleView;
	private int screenSizeMode;

	private TextView overlayInfo;
	/**
	 * Stays true until the first brightness drag copies the system brightness into the window
	 * attributes.
	 */
	private boolean brightnessUnsaved;
	protected boolean controlsLocked;
	private View unlockButton;
	private Animation overlayFadeAnimation;
	private Animation unlockFadeAnimation;
	private AudioManager audioManager;

	private View mainContent;
	/**
	 * False for streaming schemes; this blocks the seek from the gesture on release and the seek
	 * back in onResume.
	 */
	private boolean seekable;
	boolean prepared;

	// The resume position lives only in the intent (cur_item_position) and in this instance, so
	// a finished player leaves no saved state behind.
	static void clearSavedState() {
	}

	/**
	 * A false argument cancels any running animation on the unlock button and restarts its fade.
	 * The view is then set INVISIBLE, which leaves it hidden once the fade ends, because a view
	 * with an active animation is still drawn by its parent.
	 */
	final void setUnlockVisible(boolean unlocked) {
		if (!unlocked) {
			unlockButton.setVisibility(View.VISIBLE);
			Animation animation = unlockButton.getAnimation();
			if (animation != null) {
				animation.cancel();
			}
			unlockFadeAnimation.reset();
			unlockButton.startAnimation(unlockFadeAnimation);
		}
		unlockButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Locale.US with pattern "00" pads minutes and seconds with ASCII digits. For example 3725000
	 * ms gives 1 h, 2 min, 5 s, which is "1:02:05", and -65000 gives "-1:05" with the sign kept in
	 * front.
	 */
	private static String formatTime(long millis) {
		boolean minus = millis < 0;
		millis = Math.abs(millis);
		int seconds = (int) ((millis / 1000) % 60);
		long totalMinutes = millis / 1000 / 60;
		int minutes = (int) (totalMinutes % 60);
		int hours = (int) (totalMinutes / 60);
		DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
		df.applyPattern("00");
		return hours > 0 ? (minus ? "-" : "") + hours + ":" + df.format(minutes) + ":" + df.format(seconds) : (minus ? "-" : "") + minutes + ":"
				+ df.format(seconds);
	}

	private void handleSeekGesture(float tan, float distanceX, boolean touchEnd) {
		// tan <= 0.5 means the horizontal movement is at least twice the vertical one, and the
		// drag must be at least 1 cm.
		if (tan <= 0.5 && Math.abs(distanceX) >= 1) {
			if (gestureState == GESTURE_NONE || gestureState == GESTURE_SEEK) {
				gestureState = GESTURE_SEEK;
				if (!touchEnd) {
					if (mediaController != null && !mediaController.Ü()) {
						mediaController.Ü€();
					}
				}
				long duration = videoView.Üƒ();
				long current = videoView.Üˆ();
				// The offset grows with the fourth power of the distance in cm. A 1 cm drag gives
				// 3000 + 600000 * 0.125^4 ≈ 3146 ms, and a 4 cm drag gives 3000 + 37500 = 40500
				// ms, signed by the direction.
				int time = (int) (Math.signum(distanceX) * (3000 + 600000 * Math.pow(distanceX / 8, 4)));
				// The offset is clamped so that current + time stays within 0..duration. For
				// example, with current at 10000 a -40500 offset becomes -10000.
				if (time > 0 && time + current > duration) {
					time = (int) (duration - current);
				}
				if (time < 0 && time + current < 0) {
					time = (int) -current;
				}
				// Moves only produce a preview; the target is handed to the video view only on
				// release, and only for seekable sources.
				if (touchEnd && seekable) {
					videoView.Ü€(current + time);
				}
				// For the clamped example above, the overlay reads "0:00 [-0:10]", and the "+"
				// prefix appears only for forward offsets.
				showOverlay(String.format("%s [%s%s]", formatTime(current + time), time >= 0 ? "+" : "", formatTime(time)), 0);
			}
		}
	}

	// Shows the text in the overlay without an icon
	void showInfo(String text, int duration, int icon) {
		showOverlay(text, 0);
	}

	// Shows a cancelable dialog, only while the player is in the foreground
	void showAlert(String title, String message) {
		// When the player is not in the foreground the alert is skipped; isResumed is cleared in
		// onPause.
		if (isResumed) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title).setMessage(message).setCancelable(true).setPositiveButton("Ok", new DialogFinishClickListener(this));
			builder.setOnCancelListener(new DialogCancelListener(this));
			alertDialog = builder.create();
			alertDialog.show();
		}
	}

	/**
	 * The icon is a drawable resource id placed on the left, and 0 means no icon. The same cancel,
	 * restart and hide sequence used for the unlock button makes the text fade out.
	 */
	final void showOverlay(String text, int icon) {
		overlayInfo.setVisibility(View.VISIBLE);
		overlayInfo.setText(text);
		overlayInfo.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);

		Animation animation = overlayInfo.getAnimation();
		if (animation != null) {
			animation.cancel();
		}
		overlayFadeAnimation.reset();
		overlayInfo.startAnimation(overlayFadeAnimation);
		overlayInfo.setVisibility(View.INVISIBLE);
	}

	protected static boolean isTouchEnabled() {
		return false;
	}

	/**
	 * Each call moves to the next layout mode and wraps to VIDEO_LAYOUT_ORIGIN when the counter
	 * reaches 4. The overlay label, the button icon and the mode passed to the video view all
	 * follow the case that was chosen.
	 */
	public void changeLayout(View view) {
		ImageButton button = (ImageButton) view;
		screenSizeMode++;

		if (screenSizeMode == 4) {
			screenSizeMode = VideoView.VIDEO_LAYOUT_ORIGIN;
		}

		switch (screenSizeMode) {
		case VideoView.VIDEO_LAYOUT_ORIGIN:
			screenSizeMode = VideoView.VIDEO_LAYOUT_ORIGIN;
			showOverlay("100%", 0);
			button.setImageResource(R.drawable.mediacontroller_sreen_size_100);
			break;

		case VideoView.VIDEO_LAYOUT_SCALE:
			screenSizeMode = VideoView.VIDEO_LAYOUT_SCALE;
			showOverlay("FIT SCREEN", 0);
			button.setImageResource(R.drawable.mediacontroller_screen_fit);
			break;
		case VideoView.VIDEO_LAYOUT_STRETCH:
			screenSizeMode = VideoView.VIDEO_LAYOUT_STRETCH;
			showOverlay("STRETCH", 0);
			button.setImageResource(R.drawable.mediacontroller_screen_size);

			break;
		case VideoView.VIDEO_LAYOUT_ZOOM:
			screenSizeMode = VideoView.VIDEO_LAYOUT_ZOOM;
			showOverlay("CROP", 0);
			button.setImageResource(R.drawable.mediacontroller_sreen_size_crop);

			break;
		}
		videoView.Ü€(screenSizeMode, 0.0f);
	}

	@Override
	public void onBackPressed() {

		Intent mainIntent = new Intent();
		// An empty RESULT_OK intent is set before super finishes, so the calling activity always
		// gets a result.
		setResult(RESULT_OK, mainIntent);
		super.onBackPressed();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean isVitamioInited = false;
		boolean fromVitamioInitActivity = getIntent().getBooleanExtra("fromVitamioInitActivity", false);
		// The initialized check is stored inside the condition. If Vitamio is not ready and this
		// start did not come from InitActivity, the extras, data, package and class name are
		// forwarded there and this instance finishes without building a layout.
		if (!(isVitamioInited = Vitamio.isInitialized(GseMediaPlayer.this)) && !fromVitamioInitActivity) {
			Intent i = new Intent();
			i.setClassName(Vitamio.getVitamioPackage(), "io.vov.vitamio.activity.InitActivity");
			i.putExtras(getIntent());
			i.setData(getIntent().getData());
			i.putExtra("package", getPackageName());
			i.putExtra("className", getClass().getName());
			startActivity(i);
			finish();
		}
		if (isVitamioInited || (!isVitamioInited && fromVitamioInitActivity)) {
			setContentView(R.layout.videoview);
			final Intent i = getIntent();
			String path = null;
			int adposition = -1;

			do {

				// The "data_url" extra is preferred, and the intent data is used only when it is
				// absent.
				path = i.getStringExtra("data_url");

				if (path == null) {// no data received
					path = i.getData().toString();
					// .m3u playlists go to countryactivity, and the return skips all player setup.
					if (path.endsWith(".m3u")) {

						Intent intent = new Intent(getApplicationContext(), countryactivity.class);
						intent.putExtra("droid_m3ulink", path);
						startActivity(intent);
						finish();
						return;

					}
				}

			} while (false);
			adposition = i.getIntExtra("ad_position", 0);
			if (MediaHelper.showHidden) {
				interstitialAd = new InterstitialAd(this, this.getString(R.string.admob_interstitial_id));
				interstitialAd.setAdListener(this);
				interstitialAd.loadAd(new AdRequest());
			}
			mainContent = findViewById(R.id.main_content);
			videoView = (VideoView) findViewById(R.id.surface_view);
			subtitleView = (TextView) findViewById(R.id.subtitle_view);
			screenSizeMode = VideoView.VIDEO_LAYOUT_SCALE;
			brightnessUnsaved = true;
			overlayInfo = (TextView) findViewById(R.id.player_overlay_info);
			unlockButton = findViewById(R.id.unlock_btn);
			isResumed = true;
			gesturesEnabled = true;
			overlayFadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
			unlockFadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out2);
			Animation fadeSeekInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out2);
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			if (audioManager != null) {
				maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			}
			hardwareDecode = PreferenceManager.getDefaultSharedPreferences(GseMediaPlayer.this).getBoolean("hw_decode", false);

			// Start of data source url

			String stream = path.replace("rtmp://$OPT:rtmp-raw=", "");
			String filePrefix = "file://";
			boolean isFile = stream.startsWith(filePrefix);

			// The "mmsh" and trimmed "t=" sources go through the helper chain, which returns a
			// source object, while any other path is passed to the video view as trimmed text.
			if (stream.startsWith("mmsh")) {
				final io.vov.vitamio.a.udc source = com.dropbox.client2.c.uccu152.udc.Üƒ(com.dropbox.client2.c.uccu152.udc
						.Üˆ(com.dropbox.client2.c.uccu152.udc.Ü€(stream)));
				videoView.Ü€(Uri.parse(source.Ü()), source.Ü€());

			} else if (stream.trim().startsWith("t=")) {
				final io.vov.vitamio.a.udc source = com.dropbox.client2.c.uccu152.udc.Üƒ(stream);
				videoView.Ü€(Uri.parse(source.Ü()), source.Ü€());
			} else {
				videoView.Ü€(stream.trim());

			}

			seekable = true;
			// RTSP, RTMP, MMS/MMSH and any path ending in m3u8 (in any case) are treated as live
			// streams and cannot be seeked.
			if (stream != null && (stream.startsWith("rtsp") || stream.startsWith("rtmp") || stream.startsWith("MMSH") || stream.startsWith("mmsh")
					|| (stream.startsWith("mms")) || (stream.toLowerCase().endsWith("m3u8")))) {
				{
					seekable = false;
				}

			}

			// End of data source url
			progressIndicator = findViewById(R.id.progessindicator);
			mediaController = new MediaController(this);
			videoView.Ü€(mediaController);
			videoView.requestFocus();
			mediaController.Ü€(this);
			videoView.Ü€(hardwareDecode);
			videoView.requestFocus();
			// Each listener receives this activity; the prepared listener also gets the resolved
			// stream.
			videoView.Ü€(new PlaybackPreparedListener(this, stream));
			videoView.Ü€(new BufferingListener(this));
			videoView.Ü€(new InfoListener(this));
			videoView.Ü€(new ErrorListener(this));
			videoView.Ü€(new SeekCompleteListener(this));
			videoView.Ü€(new CompletionListener(this));
			videoView.Ü€(new TimedTextListener(this));
			unlockButton.setOnClickListener(new UnlockClickListener(this));
			new PlayerHandler(this);
			// -1 means no saved position, and only other values are passed to the video view.
			long position = i.getLongExtra("cur_item_position", -1);
			if (position != -1)
				videoView.Ü€(i.getLongExtra("cur_item_position", -1));
			boolean systemUiListenerAvailable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
			if (systemUiListenerAvailable) {
				mainContent.setOnSystemUiVisibilityChangeListener(new UiVisibilityListener(this));
			}
			// Counts player starts across instances; onDestroy compares it with 1 before it shows
			// the ad.
			MediaHelper.activityCount++;
		}

	}

	@Override
	protected void onDestroy() {
		audioManager = null;
		if (mediaController != null) {
			mediaController.Ü€((io.vov.vitamio.a.udcu20ac) null);
			mediaController = null;
		}
		if (MediaHelper.showHidden && interstitialAd != null) {
			// The ad is shown only from the second counted start onward, and the count is then
			// reset to 0, so for example two players opened in a row give one interstitial.
			if (interstitialAd.isReady() && MediaHelper.activityCount > 1) {
				MediaHelper.activityCount = 0;
				Log.d("OK", "Interstitial Showing");
				interstitialAd.show();

			}

		}
		super.onDestroy();
	}

	@Override
	public void onDismissScreen(Ad ad) {

	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {

	}

	@Override
	public void onLeaveApplication(Ad ad) {

	}

	@Override
	protected void onPause() {
		if (videoView != null) {
			// The position is read before the next call on the video view, so onResume can return
			// to it.
			resumePosition = videoView.Üˆ();
			videoView.Ü();
		}

		super.onPause();

		isResumed = false;
	}

	@Override
	public void onPresentScreen(Ad ad) {

	}

	private InterstitialAd interstitialAd;

	@Override
	public void onReceiveAd(Ad ad) {
		if (MediaHelper.showHidden) {
			if (interstitialAd.isReady()) {
				Log.d("OK", "Interstitial Ready");
			} else {
				Log.d("Fail", "Load Ads Failed");
			}
		}

	}

	@Override
	protected void onResume() {
		// The player returns to the saved point only for seekable sources with a positive
		// position, and the position is cleared so it is used once.
		if (resumePosition > 0 && videoView != null && seekable) {
			videoView.Ü€(resumePosition);
			resumePosition = 0;
		}
		super.onResume();
		isResumed = true;
		videoView.Ü€();

	}

	/*
	 * Gesture Type Constants
	 */
	private static final int GESTURE_NONE = 0;
	private static final int GESTURE_VOLUME = 1;
	private static final int GESTURE_BRIGHTNESS_CONTRAST = 2;
	private static final int GESTURE_SEEK = 3;

	@Override
	public boolean onTouchEvent(final MotionEvent event) {

		// When the controller check returns true, the event is consumed after flashing the unlock
		// button and no gesture runs.
		if (mediaController != null && mediaController.Üˆ()) {
			setUnlockVisible(false);
			return true;
		}

		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		if (screenMin == 0) {
			screenMin = Math.min(metrics.widthPixels, metrics.heightPixels);
		}

		float deltaYPx = event.getRawY() - touchStartY;
		float deltaXPx = event.getRawX() - touchStartX;
		// This is |dy/dx| since the last ACTION_DOWN. With both deltas 0 it is NaN, which fails
		// both the > 2 and the <= 0.5 tests, so no gesture starts.
		float tan = Math.abs(deltaYPx / deltaXPx);
		// Pixels are converted to centimetres, for example 320 px at 320 dpi is 2.54 cm.
		float deltaXCm = deltaXPx / metrics.xdpi * 2.54f;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStartY = event.getRawY();
			startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			gestureState = GESTURE_NONE;
			touchStartX = event.getRawX();
			break;
		case MotionEvent.ACTION_MOVE:

			if (tan > 2) {

				// Check if it is a volume gesture
				if ((gesturesEnabled == false || touchStartX > (metrics.widthPixels / 2))
						&& (gestureState == GESTURE_NONE || gestureState == GESTURE_VOLUME)) {
					// An upward drag raises the volume. With screenMin 1080 and maxVolume 15, a
					// 540 px upward drag gives +7, so a start of 5 becomes 12, clamped to
					// 0..maxVolume.
					int delta = -(int) ((deltaYPx / screenMin) * maxVolume);
					int vol = (int) Math.min(Math.max(startVolume + delta, 0), maxVolume);
					if (delta != 0) {
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
						gestureState = GESTURE_VOLUME;
						showOverlay("\u00A0" + Integer.toString(vol), R.drawable.supreme_volume);
					}
				}
				// Check if it is a brightness gesture
				if (gesturesEnabled == true && touchStartX < (metrics.widthPixels / 2)
						&& (gestureState == GESTURE_NONE || gestureState == GESTURE_BRIGHTNESS_CONTRAST)) {
					// First run only: load brightness value from settings
					if (brightnessUnsaved) {
						float brightness;
						try {
							// The system brightness setting (0–255) is converted to the window's
							// 0–1 scale, and 0.01 is used when the setting is missing.
							brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255.0f;
						} catch (Settings.SettingNotFoundException e) {
							brightness = 0.01f;
						}
						WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.screenBrightness = brightness;
						getWindow().setAttributes(lp);
						brightnessUnsaved = false;
					}
					// The brightness at the gesture's first move is the base, as startVolume is.
					if (gestureState == GESTURE_NONE)
						startBrightness = getWindow().getAttributes().screenBrightness;
					gestureState = GESTURE_BRIGHTNESS_CONTRAST;
					// A 540 px upward drag with screenMin 1080 adds 0.035. The result is clamped
					// to 0.01..1 and shown on a 0–15 scale, so 0.5 displays as 8.
					float deltaBrightness = -deltaYPx / screenMin * 0.07f;
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.screenBrightness = Math.min(Math.max(startBrightness + deltaBrightness, 0.01f), 1.0f);
					getWindow().setAttributes(lp);
					showOverlay("\u00A0" + Math.round(lp.screenBrightness * 15), R.drawable.supreme_brightness);
				}
			}
			// Every move is also offered to the seek check, which acts only on near-horizontal
			// drags.
			handleSeekGesture(tan, deltaXCm, false);
			break;
		case MotionEvent.ACTION_UP:
			handleSeekGesture(tan, deltaXCm, true);
			break;
		}
		// The event counts as consumed once any gesture has taken over the drag.
		if (gestureState != GESTURE_NONE) {
			return true;
		}
		return false;
	}

	View progressIndicator;
	AlertDialog alertDialog;

	@Override
	public final void Ü() {
		// Shows "LOCKED" and flashes the unlock button.
		showOverlay("LOCKED", 0);
		setUnlockVisible(false);
	}

	@Override
	public final void Ü€(boolean visible) {
		boolean systemUiAPIAvailable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
		if (systemUiAPIAvailable) {
			// The ternary binds looser than |, so hiding uses LOW_PROFILE together with
			// HIDE_NAVIGATION, while showing uses SYSTEM_UI_FLAG_VISIBLE alone.
			mainContent.setSystemUiVisibility(visible ? View.SYSTEM_UI_FLAG_VISIBLE : View.SYSTEM_UI_FLAG_LOW_PROFILE
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} else {
			boolean actionBarUiAPIAvailable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
			if (actionBarUiAPIAvailable) {

			}
		}
	}

	/**
	 * Replaced in onCreate by the "hw_decode" preference, which defaults to false, before it is
	 * passed to the video view.
	 */
	private boolean hardwareDecode = false;

}
