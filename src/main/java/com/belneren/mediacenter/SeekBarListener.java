/*
 * Drives seeking from the seek bar of CastPlayerAcitivity. Touch start pauses the video and stops
 * the progress and hide timers; touch end seeks to the chosen millisecond position and restarts
 * the hide timer.
 */
package com.belneren.mediacenter;

import android.widget.SeekBar;

import com.google.sample.castcompanionlibrary.utils.Utils;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private CastPlayerAcitivity activity;

    SeekBarListener(final CastPlayerAcitivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Also fires for programmatic progress updates, so the time label tracks both playback and
        // dragging.
        activity.currentTimeView.setText(Utils.formatMillis(progress));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        activity.stopProgressUpdates();
        activity.videoView.pause();
        activity.stopHideTimer();
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // While PLAYING, the seek goes through seekToPosition; in other non-IDLE states the video
        // view seeks directly; in IDLE no seek happens.
        if (activity.playbackState == CastPlayerAcitivity.PlaybackState.PLAYING) {
            CastPlayerAcitivity.seekToPosition(activity,seekBar.getProgress());
        } else if (activity.playbackState != CastPlayerAcitivity.PlaybackState.IDLE) {
            activity.videoView.seekTo(seekBar.getProgress());
        }
        activity.resetHideTimer();
    }
}
