package com.evnovex.pressengine.Views;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evnovex.pressengine.Model.ContentElements.VideoElement;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.ContentElements.CustomVideoPlayerView;

/**
 * An article's video on the whole screen (extra "video_info"); its zoom button closes it.
 */
public class FullScreenVideoActivity extends AppCompatActivity {

    private CustomVideoPlayerView videoPlayerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_video);

        VideoElement videoElement = getIntent().getParcelableExtra("video_info");
        // Without a video there is nothing to play, so the screen closes.
        if (videoElement == null) {
            finish();
            return;
        }
        // The same player as in the article, found by the video's address, goes on playing here.
        videoPlayerView = new CustomVideoPlayerView(this, videoElement);
        View videoView = videoPlayerView.onCreateView();
        // The player's view comes with LinearLayout params. Only the width is widened to the
        // container; the height is kept.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        ((LinearLayout) findViewById(R.id.fullScreenVideoContainer)).addView(videoView, params);
        // From here on the player follows this screen's lifecycle events.
        getLifecycle().addObserver(videoPlayerView);
    }

    /**
     * Leaving full screen hands the shared player (position, mute, play state) back to the
     * article's view, so this view is not told of the destroy that would release it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Only a real exit detaches the player. On a pause that does not finish the screen, such
        // as a rotation, the player still follows this lifecycle.
        if (isFinishing() && videoPlayerView != null) {
            getLifecycle().removeObserver(videoPlayerView);
        }
    }
}
