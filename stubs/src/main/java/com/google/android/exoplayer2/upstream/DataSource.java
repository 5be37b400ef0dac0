// Stand-in for ExoPlayer 2's DataSource: only its Factory type, which media-source factories take;
// the stand-in opens no data source.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
