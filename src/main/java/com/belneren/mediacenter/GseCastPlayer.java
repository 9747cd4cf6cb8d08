/*
 * Shows a portrait info screen for one media item and hands playback to the cast controller screen
 * as soon as a Cast session is connected. onCreate builds the MediaInfo from the "media" bundle
 * extra, fills the views through updateLayout, and, if both the media and a connection exist,
 * starts the controller and finishes. The shared VideoCastManager comes from MainActivity, and its
 * consumer and UI counter are registered in onResume and released in onPause, so those two
 * callbacks must stay paired. Rotation switches between a fullscreen landscape mode and a windowed
 * portrait mode, and volume keys are routed to the cast manager first.
 */
package com.belneren.mediacenter;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.sample.castcompanionlibrary.utils.Utils;
import com.belneren.dialogs.DialogUtils;

public class GseCastPlayer extends ActionBarActivity implements AdListener {
    /**
     * Set from MainActivity.getCastManager in onCreate and fetched again in onResume; every cast
     * call in this activity goes through it.
     */
    VideoCastManager castManager;
    /**
     * Created in onCreate, added to the manager in onResume and removed in onPause, and set to
     * null in onDestroy.
     */
    private VideoCastConsumerImpl castConsumer;

    private Point screenSize;
    private TextView titleView;
    private TextView descriptionView;
    private TextView authorView;
    private View container;

    protected MediaInfo selectedMediaInfo;
    PlaybackState playbackState;

    public enum PlaybackState {
        PLAYING, PAUSED, BUFFERING, IDLE
    }

    public enum PlaybackTarget {
        LOCAL, REMOTE
    }

    /**
     * Built from the "media" bundle extra only when the intent has extras, and otherwise null;
     * both launchCastController and the portrait title read it.
     */
    MediaInfo mediaInfo;
    MediaInfo remoteMediaInfo;
    ProgressBar progressBar;

    public GseCastPlayer() {

        new Handler();

    }

    /**
     * Passes position and restart straight through; onCreate uses 0 and true so that playback
     * starts from the beginning.
     */
    final void launchCastController(int position, boolean restart) {
        castManager.startCastControllerActivity(this, mediaInfo, position, restart);
    }

    /**
     * A false argument hides the three text views and sets active track id 1 on the cast manager,
     * while true fills the title and description and shows the views again.
     */
    private void updateLayout(boolean portrait) {
        if (!portrait) {
            long[] ids = { 1 };
            castManager.setActiveTrackIds(ids);
            descriptionView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            authorView.setVisibility(View.GONE);
            screenSize = DialogUtils.getScreenSize(this);
            // The landscape size is the full screen plus the action bar height.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenSize.x, screenSize.y + getSupportActionBar().getHeight());
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        } else {
            // The title comes from KEY_TITLE; without a media bundle it stays empty.
            MediaMetadata mm = mediaInfo == null ? null : mediaInfo.getMetadata();

            String description = "Please connect to Chromecast and wait 3 seconds\n Any issues please contact to support@mediaplayer.example";
            descriptionView.setText(description);
            titleView.setText(mm == null ? "" : mm.getString(MediaMetadata.KEY_TITLE));
            String author = "";

            authorView.setText(author);
            descriptionView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            authorView.setVisibility(View.VISIBLE);
            screenSize = DialogUtils.getScreenSize(this);
            // The portrait height is 9/16 of the width, for example a 1080 px wide screen gives
            // (int) 607.5 = 607 px.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenSize.x, (int) (screenSize.x * (9f / 16)));
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The cast manager sees every key event first with a volume step of 0.05, and the
        // activity's normal dispatch runs only when it reports the event as unhandled.
        boolean handled = castManager.onDispatchVolumeKeyEvent(event, 0.05);
        return handled ? true : super.dispatchKeyEvent(event);
    }

    @Override
    @SuppressLint("NewApi")
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // FLAG_FORCE_NOT_FULLSCREEN overrides FLAG_FULLSCREEN, so it is cleared before
            // fullscreen is requested.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // From ICS, use dedicated "Low-profile" attribute
                this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
            updateLayout(false);
            container.setBackgroundColor(getResources().getColor(R.color.black));
        } else {
            // The portrait branch sets FLAG_FORCE_NOT_FULLSCREEN, so the status bar shows again
            // even if a fullscreen flag remains.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
            updateLayout(true);
            container.setBackgroundColor(getResources().getColor(R.color.black));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be looked up before updateLayout runs, because it writes to titleView,
        // descriptionView and authorView.
        setContentView(R.layout.player_normal);
        titleView = (TextView) findViewById(R.id.TitleView);
        descriptionView = (TextView) findViewById(R.id.DescriptionView);
        descriptionView.setMovementMethod(new ScrollingMovementMethod());
        findViewById(R.id.channelimage);
        authorView = (TextView) findViewById(R.id.AuthorView);
        findViewById(R.id.startText);
        findViewById(R.id.endText);
        findViewById(R.id.seekBar1);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        findViewById(R.id.controllers);
        container = findViewById(R.id.container);
        container.setBackgroundColor(getResources().getColor(R.color.black));
        findViewById(R.id.coverArtView).setOnClickListener(new PlayLocallyListener(this));
        castManager = MainActivity.getCastManager(this);
        // This tries to restore an earlier Cast session before the isConnected check further down.
        castManager.reconnectSessionIfPossible(this, false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_transparent_democastoverlay));
        castConsumer = new CastConsumer(this);
        if (getIntent().getExtras() != null) {
            mediaInfo = Utils.toMediaInfo(getIntent().getBundleExtra("media"));
        }

        // Only when MediaHelper.showHidden is set; because this activity is the listener,
        // onReceiveAd shows the ad once it has loaded.
        if (MediaHelper.showHidden) {
            interstitialAd = new InterstitialAd(this, getString(R.string.admob_interstitial_id));
            interstitialAd.setAdListener(this);
            interstitialAd.loadAd(new AdRequest());
        }
        if (titleView != null) {
            updateLayout(true);
        }

        // With media and a live session, the controller opens at position 0 and this activity
        // finishes. If the launch throws, finish is skipped and the exception is shown in a dialog
        // on this screen.
        if (mediaInfo != null && castManager.isConnected()) {
            try {

                progressBar.setVisibility(View.VISIBLE);
                launchCastController(0, true);
                this.finish();

            } catch (Exception e) {
                DialogUtils.showExceptionDialog(this, e);

            }

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.main, menu);
        // Adds the cast route button to media_route_menu_item; returning true makes the menu
        // visible.
        castManager.addMediaRouterButton(menu, R.id.media_route_menu_item);
        return true;

    }

    @Override
    protected void onDestroy() {
        Log.d("LocalPlayerCustom", "onDestroy() is called");
        // Detaches this activity from the shared manager before the activity is torn down.
        if (castManager != null) {
            castManager.clearContext(this);
            castConsumer = null;
        }

        Log.d("LocalPlayerCustom", "Stopped TrickPlay Timer");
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
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item is reported as handled, so the superclass is never asked.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("LocalPlayerCustom", "onPause() was called");
        if (PlaybackTarget.LOCAL == null) {
            playbackState = PlaybackState.PAUSED;

        }
        // These undo the addVideoCastConsumer and incrementUiCounter calls made in onResume.
        castManager.removeVideoCastConsumer(castConsumer);
        castManager.decrementUiCounter();
    }

    @Override
    public void onPresentScreen(Ad ad) {

    }

    private InterstitialAd interstitialAd;

    @Override
    public void onReceiveAd(Ad ad) {
        if (MediaHelper.showHidden) {
            // Shows the interstitial as soon as it has loaded, and only when it reports that it is
            // ready.
            if (interstitialAd.isReady()) {
                Log.d("OK", "Interstitial Showing");
                interstitialAd.show();
            }
        }

    }

    @Override
    protected void onResume() {
        Log.d("LocalPlayerCustom", "onResume() was called");
        // The manager is fetched again here before the consumer is registered and the UI counter
        // is raised.
        castManager = MainActivity.getCastManager(this);
        castManager.addVideoCastConsumer(castConsumer);
        castManager.incrementUiCounter();
        super.onResume();

    }

    @Override
    protected void onStart() {
        Log.d("LocalPlayerCustom", "onStart was called");

        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.d("LocalPlayerCustom", "onStop() was called");

        super.onStop();
    }
}
