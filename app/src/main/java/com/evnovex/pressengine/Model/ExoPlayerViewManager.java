/*
 * Keeps one player manager per video URL in a static map, so repeated lookups of a URL return the
 * same manager and SimpleExoPlayer until the map is cleared. prepareExoPlayer builds and prepares
 * the player only once, but on every call it rebinds the state listener and the video surface to
 * the given view. goToBackground and goToForeground pause and then restore playback, and they
 * share the saved isPlaying flag. getVideoState works out START, PLAY or PAUSE from the player.
 * releaseVideoPlayer frees the player but leaves the manager in the map, so a later prepare builds
 * a fresh player.
 */
package com.evnovex.pressengine.Model;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceView;
import android.widget.Toast;

import com.evnovex.pressengine.Global.Constants;
import com.evnovex.pressengine.Views.ContentElements.VideoController;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.HashMap;
import java.util.Map;

public class ExoPlayerViewManager {
    /**
     * Keyed by the raw URL string. clearData may set this to null, so lookups go through
     * getInstances.
     */
    private static Map<String, ExoPlayerViewManager> instances = new HashMap<>();
    private SimpleExoPlayer player;
    private boolean isPlaying = false;
    private int videoState = Constants.VIDEO_STATE.START;
    private Uri videoUri;

    private VideoController mController;
    private Player.EventListener mListener;

    private ExoPlayerViewManager(String url) {
        videoUri = Uri.parse(url);
    }

    /**
     * Recreates the map when clearData has set it to null, so getInstance still works after a
     * clear.
     */
    private static Map<String, ExoPlayerViewManager> getInstances() {
        if (instances == null) {
            instances = new HashMap<>();
        }

        return instances;
    }

    /**
     * Returns the registered manager for the URL, or creates and registers one. Two calls with the
     * same URL get the same object, along with its player and saved state.
     */
    public static ExoPlayerViewManager getInstance(String videoUrl) {
        ExoPlayerViewManager localInstance = getInstances().get(videoUrl);

        if (localInstance == null) {
            localInstance = new ExoPlayerViewManager(videoUrl);
            instances.put(videoUrl, localInstance);
        }

        return localInstance;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /**
     * Does nothing when context or view is null. The player is built only if absent, so a later
     * call with another view or controller keeps the existing media and position and only rebinds
     * them.
     */
    public void prepareExoPlayer(final Context context, PlayerView playerView, final VideoController controller) {

        if (context == null || playerView == null) {

            return;
        }

        mController = controller;

        if (getPlayer() == null) {
            player = ExoPlayerFactory.newSimpleInstance(context);

            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            DefaultDataSourceFactory dataSourceFactory =
                    new DefaultDataSourceFactory(context, Util.getUserAgent(context, "NewsReader"), bandwidthMeter);
            ExtractorMediaSource mediaSource = null;
            HlsMediaSource mHLSMediaSource = null;
            // The inferred content type of the URI picks the source. HLS streams use chunkless
            // preparation and other progressive content uses the extractor source. Any other type
            // only shows a toast, which leaves the player created but not prepared.
            switch (Util.inferContentType(videoUri)) {
                case C.TYPE_HLS:
                    mHLSMediaSource =
                            new HlsMediaSource.Factory(dataSourceFactory).setAllowChunklessPreparation(true).createMediaSource(videoUri);
                    player.prepare(mHLSMediaSource);
                    break;
                case C.TYPE_OTHER:
                    mediaSource =
                            new ExtractorMediaSource.Factory(dataSourceFactory)
                                    .createMediaSource(videoUri);
                    player.prepare(mediaSource);
                    break;
                default: {
                    Toast.makeText(context, "This video can't play. Please try again shortly.", Toast.LENGTH_SHORT).show();
                }
            }

            // Clears playWhenReady so the newly prepared player buffers but stays paused until
            // asked to play.
            player.seekTo(player.getCurrentPosition());
            player.setPlayWhenReady(false);
        }

        // The previous listener is removed before a new one is added, so only the current
        // controller reacts to each state change.
        if (mListener != null) {
            player.removeListener(mListener);
        }
        // Captures the controller argument, not mController. Buffering disables the play button,
        // ready and ended enable it, and ended also switches to replay. Every state change, idle
        // included, refreshes the remaining time.
        mListener = new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        controller.setStatePlayButton(false);
                        break;
                    case Player.STATE_READY:
                        controller.setStatePlayButton(true);
                        break;
                    case Player.STATE_IDLE:

                        break;
                    case Player.STATE_ENDED:
                        controller.setStatePlayButton(true);
                        controller.setReplayVideo();
                        break;
                }

                controller.updatedRemainingTime();
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        };
        player.addListener(mListener);

        // Detaches the old surface first so output moves to this view. The cast needs the
        // PlayerView's surface to be a SurfaceView, or a ClassCastException is thrown.
        player.clearVideoSurface();
        player.setVideoSurfaceView((SurfaceView) playerView.getVideoSurfaceView());
        playerView.setPlayer(player);
    }

    /**
     * Frees the player and sets it to null. The manager stays registered, so the next
     * prepareExoPlayer for this URL creates and prepares a new player.
     */
    public void releaseVideoPlayer() {

        if (player != null) {
            player.release();
        }

        player = null;
    }

    /**
     * Saves whether playback was requested, then pauses. A second call in a row saves false, so
     * goToForeground afterwards stays paused.
     */
    public void goToBackground() {
        if (player != null) {
            isPlaying = player.getPlayWhenReady();
            player.setPlayWhenReady(false);
        }
    }

    public void updatePauseIcon() {
        if (mController != null) {
            mController.updatePausePlayIcon();
        }
    }

    /**
     * Applies the flag saved by goToBackground. Before any background call that flag is false, so
     * the player stays paused.
     */
    public void goToForeground() {
        if (player != null) {
            player.setPlayWhenReady(isPlaying);
        }
    }

    /**
     * Example: a new manager reports START. Once play-when-ready is set it reports PLAY, and after
     * that every paused moment reports PAUSE, never START again. A released player counts as not
     * playing.
     */
    public int getVideoState() {

        if (isPlaying()) {
            videoState = Constants.VIDEO_STATE.PLAY;
        } else if (videoState != Constants.VIDEO_STATE.START) {
            videoState = Constants.VIDEO_STATE.PAUSE;
        }

        return videoState;
    }

    private boolean isPlaying() {
        return player != null && player.getPlayWhenReady();
    }

    /**
     * Empties the registry and sets it to null without releasing any players. After this,
     * getInstance creates new managers.
     */
    public static void clearData() {
        if (instances != null) {
            instances.clear();
            instances = null;
        }
    }

    /**
     * Pauses each registered player and refreshes its controller icon. The map is non-null here,
     * so the getInstance lookups find existing managers and create none.
     */
    public static void stopAllVideos() {
        if (instances != null && instances.size() > 0) {
            for (String key : instances.keySet()) {
                ExoPlayerViewManager.getInstance(key).goToBackground();
                ExoPlayerViewManager.getInstance(key).updatePauseIcon();
            }
        }
    }
}
