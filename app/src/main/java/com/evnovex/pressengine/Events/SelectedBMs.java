package com.evnovex.pressengine.Events;

/**
 * Number of bookmarks now selected.
 */
public class SelectedBMs {

    /**
     * The count as it stood when the event was built; zero when nothing is selected.
     */
    private final int count;

    public SelectedBMs(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
