/*
 * Turns a MediaPlayer error from the local video view into a user message. It then stops playback
 * and sets CastPlayerAcitivity to IDLE through updatePlaybackState.
 */
package com.belneren.mediacenter;

import android.media.MediaPlayer;
import android.util.Log;

import com.belneren.dialogs.DialogUtils;

final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    private CastPlayerAcitivity activity;

    PlaybackErrorListener(final CastPlayerAcitivity activity) {
        this.activity = activity;
    }
    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.e("LocalPlayerActivity","OnErrorListener.onError(): VideoView encountered an error, what: " + what + ", extra: " + extra);
        String msg;
        // The timeout check reads extra and takes precedence, so extra equal to
        // MEDIA_ERROR_TIMED_OUT reports a load timeout whatever what is. Otherwise what equal to
        // MEDIA_ERROR_SERVER_DIED picks the server message, and anything else gets the
        // unknown-error text.
        if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
            msg = this.activity.getString(R.string.video_error_media_load_timeout);
        } else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            msg = this.activity.getString(R.string.video_error_server_unaccessible);
        } else {
            msg = this.activity.getString(R.string.video_error_unknown_error);
        }
        DialogUtils.showErrorDialog(this.activity, msg);
        this.activity.videoView.stopPlayback();
        this.activity.playbackState = CastPlayerAcitivity.PlaybackState.IDLE;
        CastPlayerAcitivity.updatePlaybackState(this.activity,this.activity.playbackState);
        // Returning true marks the error handled, so MediaPlayer does not also invoke the
        // completion listener.
        return true;
    }
}
