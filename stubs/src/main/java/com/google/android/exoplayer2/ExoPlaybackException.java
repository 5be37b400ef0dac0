// Stand-in for ExoPlayer 2's ExoPlaybackException: only named by the EventListener; the stand-in
// player never fails.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    private ExoPlaybackException(String message) {
        super(message);
    }
}
