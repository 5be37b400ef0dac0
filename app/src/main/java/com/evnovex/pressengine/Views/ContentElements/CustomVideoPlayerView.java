/*
 * Shows an inline video element with its credit and description. It drives a player obtained per
 * video URL from ExoPlayerViewManager and serves as the media-control backend for a
 * VideoController. A caller first builds the view tree with onCreateView, which finds the
 * PlayerView and text views and wires up the controller. Lifecycle callbacks then prepare the
 * player on resume, send it to the background on pause, and release it when the activity is
 * finishing. The controller calls back into the MediaPlayerControl methods, which read or change
 * the manager's player.
 */
package com.evnovex.pressengine.Views.ContentElements;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnovex.pressengine.Global.Constants;
import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.Model.ContentElements.ImageCredits;
import com.evnovex.pressengine.Model.ContentElements.VideoElement;
import com.evnovex.pressengine.Model.ExoPlayerViewManager;
import com.evnovex.pressengine.R;
import com.google.android.exoplayer2.ui.PlayerView;

@SuppressWarnings("unused")
public class CustomVideoPlayerView extends LinearLayout implements VideoController.MediaPlayerControl, LifecycleObserver {

    private PlayerView mPlayerView;
    private VideoController mController;
    private Activity mActivity;
    private VideoElement mVideoElement;
    private ExoPlayerViewManager exoPlayerViewManager;
    private String videoUrl;
    private TextView videoBy;
    private TextView videoDescription;

    /**
     * Only enables vector-drawable compatibility and leaves the activity, element and player
     * manager null, so the other methods need the two-argument constructor.
     */
    public CustomVideoPlayerView(Context context) {

        super(context);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public CustomVideoPlayerView(Activity context, VideoElement videoElement) {
        super(context);
        this.mActivity = context;
        this.mVideoElement = videoElement;

        videoUrl = mVideoElement.getVideoURL();
        // The manager is obtained with the video URL as its key; onPause and onDestroy fetch it
        // again the same way.
        exoPlayerViewManager = ExoPlayerViewManager.getInstance(videoUrl);
    }

    public View onCreateView() {

        // The view is inflated without a parent and returned rather than added to this layout, so
        // the caller places it. onCreateView must run before the first ON_RESUME, because
        // initializePlayer uses the player view and controller set here.
        View view = mActivity.getLayoutInflater().inflate(R.layout.video_player_view, null);
        LinearLayout.LayoutParams layoutParams = Utils.setLayoutMargin(mActivity, true);
        view.setLayoutParams(layoutParams);
        initView(view);
        initControllerView(view);
        return view;
    }

    /**
     * init related views
     *
     * @param rootView
     */
    private void initView(View rootView) {
        mPlayerView = rootView.findViewById(R.id.player_view);
        videoBy = rootView.findViewById(R.id.videoBy);
        videoDescription = rootView.findViewById(R.id.videoDescription);
    }

    /**
     * init control panel
     *
     * @param rootView
     */
    private void initControllerView(View rootView) {
        mController = new VideoController(mActivity);
        mController.setMediaPlayer(this, mVideoElement);
        mController.initControllerView(rootView);
    }

    /**
     * init ExoPlayer
     */
    private void initializePlayer() {
        // init video player
        exoPlayerViewManager.prepareExoPlayer(getContext(), mPlayerView, mController);
        exoPlayerViewManager.goToForeground();

        ImageCredits imageCredits = mVideoElement.getImageCredits();
        // The credit line uses only the first creditBy entry and is left untouched when credits
        // are missing or empty.
        if (imageCredits != null && imageCredits.getCreditBy() != null && imageCredits.getCreditBy().size() > 0)
            videoBy.setText(imageCredits.getCreditBy().get(0).getName());
        // Falls back to the headline when the description or its basic text is null or empty.
        if (mVideoElement.getDescription() != null && !TextUtils.isEmpty(mVideoElement.getDescription().getBasic())) {
            videoDescription.setText(mVideoElement.getDescription().getBasic());
        } else
            videoDescription.setText(mVideoElement.getHeadlines().getBasic());
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        initializePlayer();

        // Runs after initializePlayer so the mute toggle and the play/pause icon match the freshly
        // prepared player's volume and state.
        mController.setMute(Utils.convertVolume(exoPlayerViewManager.getPlayer().getVolume()));
        mController.updatePausePlayIcon();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onPause() {
        ExoPlayerViewManager.getInstance(videoUrl).goToBackground();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {

        // isFinishing is false on a configuration change, so the player is released and the
        // manager data cleared only when the activity is really going away.
        if (mActivity != null && mActivity.isFinishing()) {
            ExoPlayerViewManager.getInstance(videoUrl).releaseVideoPlayer();
            ExoPlayerViewManager.clearData();
        }
    }

    @Override
    public void start() {
        // Acts only when play-when-ready is off, then lets the controller auto-hide after
        // Constants.DURATION_DISPLAY_CONTROL.
        if (!exoPlayerViewManager.getPlayer().getPlayWhenReady()) {
            exoPlayerViewManager.getPlayer().setPlayWhenReady(true);
            mPlayerView.setControllerShowTimeoutMs(Constants.DURATION_DISPLAY_CONTROL);
        }

    }

    @Override
    public void pause() {
        if (exoPlayerViewManager.getPlayer().getPlayWhenReady()) {
            exoPlayerViewManager.goToBackground();
            // A timeout of 0 keeps the PlayerView controller on screen while paused.
            mPlayerView.setControllerShowTimeoutMs(0);
        }
    }

    @Override
    public long getCurrentPosition() {

        // Position and duration read as 0 while the manager has no player.
        if (exoPlayerViewManager.getPlayer() != null) {
            return exoPlayerViewManager.getPlayer().getCurrentPosition();
        }

        return 0;
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {

        if (exoPlayerViewManager.getPlayer() != null) {
            exoPlayerViewManager.getPlayer().seekTo(windowIndex, positionMs);
        }
    }

    @Override
    public boolean isPlaying() {

        // Reports play-when-ready, so it is also true while the player is buffering.
        return (exoPlayerViewManager.getPlayer() != null && exoPlayerViewManager.getPlayer().getPlayWhenReady());
    }

    @Override
    public void setVolume(boolean isMute) {
        if (exoPlayerViewManager.getPlayer() != null) {
            // Mute sets the volume to 0.0 and unmute restores full volume 1.0; nothing happens
            // without a player.
            if (isMute) {
                exoPlayerViewManager.getPlayer().setVolume(0.0f);
            } else {
                exoPlayerViewManager.getPlayer().setVolume(1f);
            }
        }
    }

    @Override
    public long getDuration() {

        if (exoPlayerViewManager.getPlayer() != null) {
            return exoPlayerViewManager.getPlayer().getDuration();
        }

        return 0;
    }

    @Override
    public String getURL() {
        return videoUrl;
    }

    @Override
    public void replayVideo() {
        // Releases and re-prepares the player from scratch, then keeps the controller on screen
        // with a 0 timeout.
        exoPlayerViewManager.releaseVideoPlayer();
        initializePlayer();
        mPlayerView.setControllerShowTimeoutMs(0);
    }
}
