/*
 * Once the media is prepared, this hides the loading view and stores the duration in milliseconds
 * on the activity. It shows that duration formatted and uses it as the seek bar maximum before
 * starting progress updates.
 */
package com.belneren.mediacenter;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import com.google.sample.castcompanionlibrary.utils.Utils;

final class PreparedListener implements MediaPlayer.OnPreparedListener {
    private CastPlayerAcitivity activity;

    PreparedListener(final CastPlayerAcitivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onPrepared(MediaPlayer mp) {
        Log.d("LocalPlayerActivity","onPrepared is reached");
        activity.loadingView.setVisibility(View.GONE);
        activity.duration = mp.getDuration();
        activity.durationView.setText(Utils.formatMillis(activity.duration));
        // With the maximum equal to the duration, seek bar progress is a position in milliseconds,
        // which SeekBarListener passes straight to the seek calls.
        activity.seekBar.setMax(activity.duration);
        activity.startProgressUpdates();
    }
}
