package com.evnovex.pressengine.Events;

/**
 * Bookmark state of the article now shown.
 */
public class ArticleBMStatusEvent {

    /**
     * True when the shown article is bookmarked; it cannot change after construction.
     */
    private final boolean bookmarked;

    public ArticleBMStatusEvent(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    public boolean hasBookmark() {
        return bookmarked;
    }
}
