/*
 * When local playback reaches its end, this stops the progress updates and marks
 * CastPlayerAcitivity as IDLE, both on its field and through the static updatePlaybackState.
 */
package com.belneren.mediacenter;

import android.media.MediaPlayer;

final class CompletionListener2 implements MediaPlayer.OnCompletionListener {
    private CastPlayerAcitivity activity;

    CompletionListener2(final CastPlayerAcitivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        activity.stopProgressUpdates();
        activity.playbackState = CastPlayerAcitivity.PlaybackState.IDLE;
        CastPlayerAcitivity.updatePlaybackState(this.activity,CastPlayerAcitivity.PlaybackState.IDLE);
    }
}
