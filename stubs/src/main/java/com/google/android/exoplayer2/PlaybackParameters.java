// Stand-in for ExoPlayer 2's PlaybackParameters: only named by the EventListener; the stand-in player never sends one.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
    private PlaybackParameters() {
    }
}
