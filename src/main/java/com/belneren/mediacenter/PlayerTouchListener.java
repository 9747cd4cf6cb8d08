/*
 * Any touch on the player shows hidden controls and restarts the auto-hide timer. Returning false
 * leaves the event to other handlers on the view.
 */
package com.belneren.mediacenter;

import android.view.MotionEvent;
import android.view.View;

final class PlayerTouchListener implements View.OnTouchListener {
    private CastPlayerAcitivity activity;

    PlayerTouchListener(final CastPlayerAcitivity activity) {
        this.activity = activity;
    }
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (!activity.controlsVisible) {
            activity.setControlsVisible(true);
        }
        activity.resetHideTimer();
        return false;
    }
}
