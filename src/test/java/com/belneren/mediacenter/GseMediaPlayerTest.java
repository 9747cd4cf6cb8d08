/*
 * Tests how GseMediaPlayer handles its intents: a local file resumed at a given position, a stream
 * from the channel menu, a playlist link passed on to the channel list, the subtitle picker round
 * trip and the error dialog. The player's surface holds a platform VideoView as its first child.
 * Its shadow records the path and seeks and exposes the listeners the tests call by hand. Before
 * each test a small text file named as an mp4 is written into Robolectric's external storage
 * directory.
 */
package com.belneren.mediacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.belneren.filemanager.fileexplorersubtitle;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class GseMediaPlayerTest {

	private File dir;
	private File video;

	@Before
	public void makeVideo() throws Exception {
		// Created if missing, so writing the fake video succeeds.
		dir = Environment.getExternalStorageDirectory();
		dir.mkdirs();
		video = write(new File(dir, "holiday.mp4"), "not really a video");
	}

	@After
	public void reset() {
		// Undoes the inline executor set in the subtitle test, so later tests get the default
		// AsyncTask behaviour.
		ShadowPausedAsyncTask.reset();
	}

	private static File write(File file, String text) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
		return file;
	}

	/** The intent the file browser's Play menu builds (file Uri and MIME type). */
	private static Intent playIntent(Uri data, String type) {
		return new Intent(RuntimeEnvironment.getApplication(), GseMediaPlayer.class).setDataAndType(data, type);
	}

	/** The platform VideoView the Vitamio stand-in plays in. */
	private static VideoView platformView(GseMediaPlayer player) {
		// The first child of surface_view; the cast fails if the layout puts another view there.
		return (VideoView) ((ViewGroup) player.findViewById(R.id.surface_view)).getChildAt(0);
	}

	private static void prepare(GseMediaPlayer player) {
		// Signals readiness by calling the registered prepared listener with an unconfigured
		// MediaPlayer.
		shadowOf(platformView(player)).getOnPreparedListener().onPrepared(new MediaPlayer());
	}

	@Test
	public void playsLocalFileAndHttpStreamAndHandsM3uToChannelList() throws Exception {
		// A local file, resumed at a given position.
		ActivityController<GseMediaPlayer> controller = Robolectric
				.buildActivity(GseMediaPlayer.class, playIntent(Uri.fromFile(video), "video/mp4").putExtra("cur_item_position", 5000L)).setup();
		GseMediaPlayer player = controller.get();
		ShadowVideoView local = shadowOf(platformView(player));
		assertEquals(Uri.fromFile(video).toString(), local.getVideoPath());
		// The 5000 ms extra was applied as a seek before playback started.
		assertEquals(5000, platformView(player).getCurrentPosition());
		assertEquals(ShadowVideoView.START, local.getCurrentVideoState());
		prepare(player);
		assertTrue(player.prepared);
		assertEquals(View.GONE, player.findViewById(R.id.progessindicator).getVisibility());

		// Pausing keeps the position and resuming goes back to it.
		platformView(player).seekTo(42000);
		controller.pause();
		assertEquals(ShadowVideoView.PAUSE, local.getCurrentVideoState());
		platformView(player).seekTo(0);
		controller.resume();
		assertEquals(42000, platformView(player).getCurrentPosition());
		assertEquals(ShadowVideoView.START, local.getCurrentVideoState());

		// An http stream, from the channel list's Play menu, plays as given; a live stream is not
		// seekable, so resuming does not seek.
		ActivityController<GseMediaPlayer> streamController = Robolectric.buildActivity(GseMediaPlayer.class, CastPlayersTest.channelMenu("Play"))
				.setup();
		GseMediaPlayer stream = streamController.get();
		assertEquals("http://127.0.0.1:8089/live/channel1.m3u8", shadowOf(platformView(stream)).getVideoPath());
		platformView(stream).seekTo(42000);
		streamController.pause();
		platformView(stream).seekTo(0);
		streamController.resume();
		// After the same seek, pause, seek and resume the position stays at 0, so no saved
		// position was restored for the stream.
		assertEquals(0, platformView(stream).getCurrentPosition());

		// A playlist link opens the channel list instead; the player finishes in onCreate, so it is
		// neither started nor resumed.
		GseMediaPlayer m3u = Robolectric.buildActivity(GseMediaPlayer.class, playIntent(Uri.parse("http://127.0.0.1:8089/tv.m3u"), "*/*"))
				.create().get();
		// The playlist address is passed on under droid_m3ulink, the key the channel list reads.
		Intent next = shadowOf(m3u).getNextStartedActivity();
		assertEquals(countryactivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8089/tv.m3u", next.getStringExtra("droid_m3ulink"));
		assertTrue(m3u.isFinishing());
	}

	@Test
	public void subtitleButtonPicksFileAndReopensPlayerWithIt() throws Exception {
		// One cue from 4 s to 9 s, so the 6 s position set below falls inside it.
		File subtitle = write(new File(dir, "holiday.srt"), "1\n00:00:04,000 --> 00:00:09,000\nHappy holidays\n\n");
		GseMediaPlayer player = Robolectric.buildActivity(GseMediaPlayer.class, playIntent(Uri.fromFile(video), "video/mp4")).setup().get();
		prepare(player);
		platformView(player).seekTo(6000);
		player.mediaController.subtitleButton.performClick();
		Intent pick = shadowOf(player).getNextStartedActivity();
		assertEquals(fileexplorersubtitle.class.getName(), pick.getComponent().getClassName());
		// The player finishes itself when it opens the picker.
		assertTrue(player.isFinishing());

		// Runs AsyncTasks inline so the picker's file listing completes during setup.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		fileexplorersubtitle picker = Robolectric.buildActivity(fileexplorersubtitle.class, pick).setup().get();
		AppTestSupport.idle();
		ListView list = (ListView) picker.findViewById(R.id.list);
		// Stays -1 if no item's text equals the subtitle's absolute path.
		int position = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i).toString().equals(subtitle.getAbsolutePath())) {
				position = i;
			}
		}
		shadowOf(list).performItemClick(position);
		// Picking the file reopens the player with the subtitle path, the original video address
		// and the saved 6000 ms position.
		Intent reopen = shadowOf(picker).getNextStartedActivity();
		assertEquals(GseMediaPlayer.class.getName(), reopen.getComponent().getClassName());
		assertEquals(subtitle.getAbsolutePath(), reopen.getStringExtra("sub_title"));
		assertEquals(Uri.fromFile(video).toString(), reopen.getStringExtra("data_url"));
		assertEquals(6000L, reopen.getLongExtra("cur_item_position", -1));

		// The reopened player goes on at that position and shows the subtitle due there.
		GseMediaPlayer again = Robolectric.buildActivity(GseMediaPlayer.class, reopen).setup().get();
		prepare(again);
		AppTestSupport.idle();
		TextView subtitleView = (TextView) again.findViewById(R.id.subtitle_view);
		assertEquals(View.VISIBLE, subtitleView.getVisibility());
		// The reopened player is at 6 s, which lies between 4 s and 9 s, so the cue text must be
		// on screen.
		assertEquals("Happy holidays", subtitleView.getText().toString());
	}

	@Test
	public void playbackErrorShowsAlertAndOkClosesPlayer() {
		GseMediaPlayer player = Robolectric.buildActivity(GseMediaPlayer.class, playIntent(Uri.fromFile(video), "video/mp4")).setup().get();
		// An unknown error code brings up the generic playback error title; clicking OK and idling
		// finishes the player.
		shadowOf(platformView(player)).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(player.getString(R.string.videoplaybackerrortitle), shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		assertTrue(player.isFinishing());
	}
}
