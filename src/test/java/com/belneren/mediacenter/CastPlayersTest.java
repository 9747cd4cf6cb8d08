/*
 * Tests the channel list's Cast and local playback paths. Each test writes a temporary one-channel
 * playlist, opens it in countryactivity, taps the channel and picks a menu label. The resulting
 * intent starts GseCastPlayer, whose cover art in turn opens CastPlayerAcitivity. Playback is
 * simulated with Robolectric's video and media player shadows: the tests call the listeners by
 * hand and advance the main looper in whole seconds.
 */
package com.belneren.mediacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CastPlayersTest {

	/**
	 * The stream address written into the playlist and expected back in the player intents and
	 * media info.
	 */
	private static final String URL = "http://127.0.0.1:8089/live/channel1.m3u8";

	/**
	 * Opens the channel list on a playlist the test writes, with the intent the playlist's
	 * "Open PlayList" sends, taps the channel and picks the menu entry; returns the intent that
	 * entry starts.
	 */
	static Intent channelMenu(String label) throws Exception {
		// A fresh temporary file on every call, so tests do not share a playlist.
		File playlist = File.createTempFile("channels", ".m3u");
		try (FileWriter out = new FileWriter(playlist)) {
			// One EXTINF entry with the unknown duration -1 and the title "Channel One", followed
			// by its stream line.
			out.write("#EXTM3U\n#EXTINF:-1,Channel One\n" + URL + "\n");
		}
		// Uses the same extra key the playlist's open action sends.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), countryactivity.class).putExtra("droid_m3ulink", playlist.getAbsolutePath());
		countryactivity channels = Robolectric.buildActivity(countryactivity.class, open).setup().get();
		final ListView cards = (ListView) channels.findViewById(R.id.cardsList);
		// The list loads in the background, so this waits for it. The one-channel playlist gives
		// two rows, and the channel is the row at position 1.
		AppTestSupport.waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 2);
		shadowOf(cards).performItemClick(1);
		AppTestSupport.choose(label);
		// Takes the intent off the shadow's queue; it is null if the chosen entry started nothing.
		return shadowOf(channels).getNextStartedActivity();
	}

	private static MediaPlayer preparedPlayer(int durationMs) throws Exception {
		// Registers a duration and a preparation delay of 0 for the address, so prepare completes
		// at once and the player reports durationMs.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		MediaPlayer mp = new MediaPlayer();
		mp.setDataSource(URL);
		mp.prepare();
		return mp;
	}

	private static CastPlayerAcitivity openLocalPlayer() throws Exception {
		// The cast screen opens the local player when its cover art is clicked. The target class
		// is checked before that activity is built.
		GseCastPlayer cast = Robolectric.buildActivity(GseCastPlayer.class, channelMenu("Cast")).setup().get();
		cast.findViewById(R.id.coverArtView).performClick();
		Intent intent = shadowOf(cast).getNextStartedActivity();
		assertEquals(CastPlayerAcitivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(CastPlayerAcitivity.class, intent).setup().get();
	}

	private static void idle(int seconds) {
		// Advances the simulated main-looper clock; delayed tasks that fall due within that time
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void castScreenShowsTitleAndConnectPromptAndStaysWhileNoDeviceConnects() throws Exception {
		Intent cast = channelMenu("Cast");
		assertEquals(GseCastPlayer.class.getName(), cast.getComponent().getClassName());
		GseCastPlayer player = Robolectric.buildActivity(GseCastPlayer.class, cast).setup().get();
		assertEquals("Channel One", ((TextView) player.findViewById(R.id.TitleView)).getText().toString());
		assertTrue(((TextView) player.findViewById(R.id.DescriptionView)).getText().toString().contains("connect to Chromecast"));
		// Five seconds pass with no device connected; the screen must neither finish nor start
		// another activity.
		idle(5);
		assertFalse(player.isFinishing());
		assertNull(shadowOf(player).getNextStartedActivity());
	}

	@Test
	public void castScreenWithoutMediaShowsThePromptAcrossRotationAndPlaysNothing() {
		// Built without an intent, so there is no media and the title stays empty.
		ActivityController<GseCastPlayer> controller = Robolectric.buildActivity(GseCastPlayer.class).setup();
		GseCastPlayer player = controller.get();
		assertEquals("", ((TextView) player.findViewById(R.id.TitleView)).getText().toString());
		assertTrue(((TextView) player.findViewById(R.id.DescriptionView)).getText().toString().contains("connect to Chromecast"));
		// Switches to landscape and back, applying each change to the running activity. The title
		// view must still be visible afterwards.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange();
		assertEquals(View.VISIBLE, player.findViewById(R.id.TitleView).getVisibility());
		// With no media, clicking the cover art starts nothing.
		player.findViewById(R.id.coverArtView).performClick();
		assertNull(shadowOf(player).getNextStartedActivity());
	}

	@Test
	public void localPlayerPlaysWithSeekBarAndAutoHidingControls() throws Exception {
		CastPlayerAcitivity player = openLocalPlayer();
		ShadowVideoView video = shadowOf(player.videoView);
		assertEquals(URL, video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertEquals("Channel One", ((TextView) player.findViewById(R.id.TitleView)).getText().toString());

		// A prepared player of 90000 ms sets the seek bar maximum to 90000, and 90 s shows as
		// 01:30.
		video.getOnPreparedListener().onPrepared(preparedPlayer(90000));
		assertEquals(View.GONE, player.loadingView.getVisibility());
		assertEquals(90000, player.seekBar.getMax());
		assertEquals("01:30", player.durationView.getText().toString());

		// The seek bar follows the playing position.
		player.videoView.seekTo(30000);
		// One second of looper time lets the periodic position update run, so 30000 ms shows as
		// 00:30.
		idle(1);
		assertEquals(30000, player.seekBar.getProgress());
		assertEquals("00:30", player.currentTimeView.getText().toString());

		// The controls hide 5 s after the last touch, and a touch brings them back.
		View controllers = player.findViewById(R.id.controllers);
		assertEquals(View.VISIBLE, controllers.getVisibility());
		// After 5 s with no touch the controls become INVISIBLE rather than GONE, so the layout
		// keeps their space.
		idle(5);
		assertEquals(View.INVISIBLE, controllers.getVisibility());
		// A single down event on the container is enough to show them again.
		player.findViewById(R.id.container).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(View.VISIBLE, controllers.getVisibility());

		player.findViewById(R.id.playPauseImageView).performClick();
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		assertEquals(CastPlayerAcitivity.PlaybackState.PAUSED, player.playbackState);
	}

	@Test
	public void localPlayerErrorShowsMessageAndStops() throws Exception {
		CastPlayerAcitivity player = openLocalPlayer();
		// A server-died error shows the unaccessible-server message, stops the video, sets the
		// state to IDLE and leaves the controls visible.
		shadowOf(player.videoView).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.equals(player.getString(R.string.video_error_server_unaccessible)));
		assertEquals(ShadowVideoView.STOP, shadowOf(player.videoView).getCurrentVideoState());
		assertEquals(CastPlayerAcitivity.PlaybackState.IDLE, player.playbackState);
		assertEquals(View.VISIBLE, player.findViewById(R.id.controllers).getVisibility());
	}
}
