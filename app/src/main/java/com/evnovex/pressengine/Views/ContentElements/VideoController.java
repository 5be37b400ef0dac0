/*
 * Drives the on-screen controls of an inline or full-screen video: it finds buttons, icons and a
 * remaining-time label in a layout and forwards taps to a MediaPlayerControl. Call order matters:
 * setMediaPlayer must run before initControllerView, which reads the VideoElement for the promo
 * image. Play state is read from the ExoPlayerViewManager instance for the player's URL, and
 * updatePausePlayIcon maps it onto the play/pause icon and onto whether the start button or the
 * control bar shows. The remaining time is refreshed whenever the player's position label changes
 * text, by subtracting position from duration and formatting the result with a reused Formatter.
 */
package com.evnovex.pressengine.Views.ContentElements;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnovex.pressengine.Global.Constants;
import com.evnovex.pressengine.Model.ContentElements.VideoElement;
import com.evnovex.pressengine.Model.ExoPlayerViewManager;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.FullScreenVideoActivity;

import java.util.Formatter;
import java.util.Locale;

public class VideoController implements View.OnClickListener {

    /**
     * Hosting activity; whether it is a FullScreenVideoActivity decides the zoom icon and whether
     * a zoom tap finishes it or opens full screen.
     */
    private Activity mActivity;
    private ImageView promoImage;
    /**
     * Set by setMediaPlayer; while it is null, onClick ignores taps and the icon and volume
     * updates do nothing.
     */
    private MediaPlayerControl player;
    private VideoElement mVideoElement;
    /**
     * Local copy of the mute state, pushed to the player only through updateVolumeIcon.
     */
    private boolean isMute = false;
    private View layoutControlVideo;
    private ImageView btnMute;
    private ImageView btnPlay;
    private ImageView btnStart;
    private View mLoading;
    private TextView timeRemaining;
    private FrameLayout mVideoSurfaceContainer;

    /**
     * Builds the remaining-time text.
     */
    private StringBuilder mFormatBuilder;
    /**
     * Writes into mFormatBuilder, so stringForTime must clear that builder before each use.
     */
    private Formatter mFormatter;
    /**
     * Last text seen on the position label, kept so the remaining time is recomputed only when
     * that text really changes.
     */
    private String oldProgress;

    public VideoController(Activity mActivity) {
        this.mActivity = mActivity;
        this.mFormatBuilder = new StringBuilder();
        this.mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    }

    public FrameLayout getVideoSurfaceContainer() {
        return mVideoSurfaceContainer;
    }

    /**
     * Player operations the controller needs; getURL keys the shared play-state lookup in
     * updatePausePlayIcon.
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        long getDuration();

        long getCurrentPosition();

        void seekTo(int pos, long duration);

        boolean isPlaying();

        void setVolume(boolean isMute);

        void replayVideo();

        String getURL();
    }

    public void setMediaPlayer(MediaPlayerControl player, VideoElement mVideoElement) {
        this.player = player;
        this.mVideoElement = mVideoElement;
    }

    /**
     * The flag is stored even without a player, but the icon and the player volume change only
     * once setMediaPlayer has supplied one.
     */
    public void setMute(boolean isMute) {
        this.isMute = isMute;
        updateVolumeIcon();
    }


    /**
     * Finds and wires every control in v; setMediaPlayer must have run first because the promo
     * branch dereferences mVideoElement.
     */
    public void initControllerView(View v) {
        mLoading = v.findViewById(R.id.loading);
        layoutControlVideo = v.findViewById(R.id.controllerLayout);

        mVideoSurfaceContainer = (FrameLayout) v.findViewById(R.id.videoSurfaceContainer);

        btnStart = (ImageView) v.findViewById(R.id.btnStart);
        btnStart.setOnClickListener(this);
        timeRemaining = (TextView) v.findViewById(R.id.time_remaining);
        btnPlay = (ImageView) v.findViewById(R.id.btnPlay);
        btnPlay.setOnClickListener(this);
        btnMute = (ImageView) v.findViewById(R.id.btnMute);
        btnMute.setOnClickListener(this);

        ImageView btnZoom = (ImageView) v.findViewById(R.id.btnZoom);
        btnZoom.setOnClickListener(this);

        if (mActivity instanceof FullScreenVideoActivity) {
            btnZoom.setImageResource(R.drawable.ic_fullscreen_exit_white_24);
            btnZoom.setContentDescription(mActivity.getResources().getString(R.string.exit_full_screen_video_accessibility));
        } else {
            btnZoom.setImageResource(R.drawable.ic_fullscreen_white_24);
            btnZoom.setContentDescription(mActivity.getResources().getString(R.string.full_screen_video_accessibility));
        }

        TextView exoPosition = (TextView) v.findViewById(R.id.exo_position);
        // Seeds oldProgress with the current label text so a first onTextChanged call carrying the
        // same text is ignored.
        oldProgress = exoPosition.getText().toString();
        exoPosition.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.equals(oldProgress, s.toString())) {
                    oldProgress = s.toString();
                    updatedRemainingTime();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        promoImage = (ImageView) v.findViewById(R.id.promoImage);
        // The promo image loads only when the layout has one and the element gives a non-empty
        // URL; its description falls back to the headline when the description text is missing or
        // empty.
        if (promoImage != null && !TextUtils.isEmpty(mVideoElement.getPromoImage().getUrl())) {
            Glide.with(mActivity)
                    .load(mVideoElement.getPromoImage().getUrl())
                    .centerCrop()
                    .into(promoImage);
            if (mVideoElement.getDescription() != null && !TextUtils.isEmpty(mVideoElement.getDescription().getBasic())) {
                promoImage.setContentDescription(mActivity.getResources().getString(R.string.video_accessibility, mVideoElement.getDescription().getBasic()));
            } else {
                promoImage.setContentDescription(mActivity.getResources().getString(R.string.video_accessibility, mVideoElement.getHeadlines().getBasic()));
            }
        }
        // Syncs the buttons with the play state already stored for this URL instead of assuming a
        // fresh start.
        updatePausePlayIcon();
    }

    public void updatePausePlayIcon() {
        if (player != null) {
            // Reads the play state from the ExoPlayerViewManager instance for this player's URL,
            // not from the player itself.
            int playerState = ExoPlayerViewManager.getInstance(player.getURL()).getVideoState();
            // 0 = idle, 1 = playing, 2 = paused
            switch (playerState) {
                case Constants.VIDEO_STATE.PLAY:
                    btnPlay.setImageResource(R.drawable.ic_pause_white_48);
                    btnPlay.setContentDescription(mActivity.getResources().getString(R.string.pause_video_accessibility));
                    setVisibilityControlView(true);
                    // Playing hides the promo image; pausing leaves it as it is.
                    if (promoImage != null) {
                        promoImage.setVisibility(View.GONE);
                    }
                    break;
                case Constants.VIDEO_STATE.PAUSE:
                    btnPlay.setImageResource(R.drawable.ic_play_white_48);
                    btnPlay.setContentDescription(mActivity.getResources().getString(R.string.play_video_accessibility));
                    setVisibilityControlView(true);
                    break;
                // The start state hides the control bar and shows the start button; any other
                // value leaves the views unchanged.
                case Constants.VIDEO_STATE.START:
                    setVisibilityControlView(false);
                    break;
            }
        }
    }

    /**
     * Pauses and forces the play icon without reading the stored state; does nothing before
     * initControllerView has set btnPlay.
     */
    public void setReplayVideo() {
        if (btnPlay != null) {
            pause();
            btnPlay.setImageResource(R.drawable.ic_play_white_48);
        }
    }

    /**
     * The loading spinner and play button alternate: true shows the button and hides the spinner,
     * false does the reverse; INVISIBLE keeps the button's space in the layout.
     */
    public void setStatePlayButton(boolean enable) {
        if (btnPlay != null) {
            btnPlay.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        }

        if (mLoading != null) {
            mLoading.setVisibility(enable ? View.GONE : View.VISIBLE);
        }
    }

    private void updateVolumeIcon() {
        // Without a player nothing happens; the stored flag is applied only on the next setMute or
        // mute tap after one is set.
        if (player != null) {
            player.setVolume(isMute);
            if (isMute) {
                btnMute.setImageResource(R.drawable.ic_volume_off_white_24);
                btnMute.setContentDescription(mActivity.getResources().getString(R.string.unmute_video_accessibility));
            } else {
                btnMute.setImageResource(R.drawable.ic_volume_up_white_24);
                btnMute.setContentDescription(mActivity.getResources().getString(R.string.mute_video_accessibility));
            }
        }
    }

    /**
     * Duration minus current position, e.g. 90000 - 25000 = 65000 ms, shown as –01:05; needs both
     * the player and the label bound.
     */
    public void updatedRemainingTime() {
        long duration = player.getDuration() - player.getCurrentPosition();
        timeRemaining.setText(stringForTime((int) duration));
    }

    /**
     * True shows the control bar and hides the start button, false the reverse, so exactly one of
     * the two is visible.
     */
    private void setVisibilityControlView(boolean isPlay) {
        if (isPlay) {
            layoutControlVideo.setVisibility(View.VISIBLE);
            btnStart.setVisibility(View.GONE);
        } else {
            layoutControlVideo.setVisibility(View.GONE);
            btnStart.setVisibility(View.VISIBLE);
        }
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        if (player == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btnPlay:
                if (player.isPlaying()) {
                    pause();
                } else {
                    // A finished video, with its position at or past its duration, is replayed
                    // instead of resumed.
                    if (player.getCurrentPosition() >= player.getDuration()) {
                        player.replayVideo();
                    } else {
                        start();
                    }
                }
                // Refreshes the icon from the stored state after the player call.
                updatePausePlayIcon();
                break;
            case R.id.btnMute:
                // Toggles the flag, then setMute applies the new value to both the player and the
                // icon.
                isMute = !isMute;
                setMute(isMute);
                break;
            case R.id.btnStart:
                start();
                setVisibilityControlView(true);
                updatePausePlayIcon();
                break;
            case R.id.btnZoom:
                if (mActivity instanceof FullScreenVideoActivity) {
                    mActivity.finish();
                } else {
                    Intent intent = new Intent(mActivity, FullScreenVideoActivity.class);
                    // The element travels as an Intent extra under "video_info", so VideoElement
                    // has to be storable in an Intent.
                    intent.putExtra("video_info", mVideoElement);
                    mActivity.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    public void start() {
        if (player != null)
            player.start();
    }

    public void pause() {
        if (player != null)
            player.pause();
    }

    /**
     * Helper method to convert time format millisecond to String
     *
     * @param timeMs: time in millisecond
     * @return String
     */
    private String stringForTime(int timeMs) {
        // Integer division drops the milliseconds; e.g. 3725000 ms gives 3725 s, then 5 s, 2 min
        // and 1 h, printed as –1:02:05.
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The Formatter appends to the shared builder, so without this reset each result would
        // include the previous text.
        mFormatBuilder.setLength(0);
        // Hours appear only when non-zero; shorter times use zero-padded mm:ss, both with a
        // leading dash.
        if (hours > 0) {
            return "\u2013" + mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return "\u2013" + mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }
}
