// Stand-in for ExoPlayer 2's DefaultDataSourceFactory: the stand-in player opens no data source, so
// the factory needs nothing of what it is given.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener listener) {
    }
}
