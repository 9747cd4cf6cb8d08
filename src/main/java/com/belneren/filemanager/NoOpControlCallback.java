package com.belneren.filemanager;

import android.os.Bundle;
import android.support.v7.media.MediaRouter;

/**
 * Control request callback that ignores its result; constructor argument unused.
 */
final class NoOpControlCallback extends MediaRouter.ControlRequestCallback {
    NoOpControlCallback(VideoItemClickListener state) {
    }

    public final void onResult(Bundle data) {
    }
}
