// Stand-in for ExoPlayer 2's SimpleExoPlayer: a renderer that renders nothing and loads nothing. It
// keeps the prepared media source, play-when-ready, position, volume and surface, and tells its
// listeners onPlayerStateChanged on the looper it was made on, after the call, as the real player
// does: prepare() goes to BUFFERING and then READY; a play-when-ready change is told with the current
// state. As nothing is loaded the length is unknown (getDuration() is C.TIME_UNSET) and the position
// moves only by seekTo.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private final Handler handler;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaSource mediaSource;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private long positionMs;
    private float volume = 1f;
    private SurfaceView surfaceView;
    private boolean released;

    SimpleExoPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void prepare(final MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        positionMs = 0;
        setPlaybackState(STATE_BUFFERING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && SimpleExoPlayer.this.mediaSource == mediaSource) {
                    setPlaybackState(STATE_READY);
                }
            }
        });
    }

    private void setPlaybackState(int state) {
        playbackState = state;
        notifyStateChanged();
    }

    private void notifyStateChanged() {
        final boolean ready = playWhenReady;
        final int state = playbackState;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                for (EventListener listener : listeners) {
                    listener.onPlayerStateChanged(ready, state);
                }
            }
        });
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            notifyStateChanged();
        }
    }

    public void seekTo(long positionMs) {
        seekTo(0, positionMs);
    }

    public void seekTo(int windowIndex, long positionMs) {
        // This stub only stores the position, while the real player also tells its listeners
        // onPositionDiscontinuity and onSeekProcessed after a seek.
        this.positionMs = Math.max(0, positionMs);
    }

    public long getCurrentPosition() {
        return positionMs;
    }

    public long getDuration() {
        // Always C.TIME_UNSET in this stub, while the real player returns the media's length once
        // its timeline is known.
        return C.TIME_UNSET;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void clearVideoSurface() {
        surfaceView = null;
    }

    /** Drops the media and the listeners; a released player tells nothing more. */
    public void release() {
        released = true;
        listeners.clear();
        mediaSource = null;
        surfaceView = null;
        playbackState = STATE_IDLE;
    }
}
