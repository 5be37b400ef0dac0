// Stand-in for ExoPlayer 2's TrackSelectionArray: only named by the EventListener; the stand-in player never sends one.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
    private TrackSelectionArray() {
    }
}
