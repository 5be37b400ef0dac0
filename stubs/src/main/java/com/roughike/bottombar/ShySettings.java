// Stand-in for the BottomBar library's ShySettings: hides and shows a "shy" bar (bb_behavior shy).
package com.roughike.bottombar;

import android.view.View;

public class ShySettings {
    private final BottomBar bottomBar;

    ShySettings(BottomBar bottomBar) {
        this.bottomBar = bottomBar;
    }

    public void hideBar() {
        if (bottomBar.isShy()) {
            bottomBar.setVisibility(View.GONE);
        }
    }

    public void showBar() {
        if (bottomBar.isShy()) {
            bottomBar.setVisibility(View.VISIBLE);
        }
    }
}
