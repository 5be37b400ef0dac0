// Stand-in for ExoPlayer 2's TransferListener: told of data transfers; none happens here.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
