// Stand-in for ExoPlayer 2's TrackGroupArray: only named by the EventListener; the stand-in player never sends one.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
    private TrackGroupArray() {
    }
}
