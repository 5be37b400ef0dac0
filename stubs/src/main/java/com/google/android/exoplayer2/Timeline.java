// Stand-in for ExoPlayer 2's Timeline: only named by the EventListener; the stand-in player never sends one.
package com.google.android.exoplayer2;

public final class Timeline {
    private Timeline() {
    }
}
