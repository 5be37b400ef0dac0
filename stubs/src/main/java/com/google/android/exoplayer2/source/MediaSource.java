// Stand-in for ExoPlayer 2's MediaSource: the media a player is prepared with.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    /**
     * Only this stub has getUri; ExoPlayer's MediaSource declares no such method.
     */
    Uri getUri();
}
