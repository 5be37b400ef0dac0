/*
 * Abstract base for feed entries. It stores a numeric id, and each subclass names its FeedItemType
 * through whatAmI and supplies its own equals and initialize.
 */
package com.evnovex.pressengine.Model.FeedItems;

import java.io.Serializable;

public abstract class FeedItem implements Serializable {
    int mFeedItemId;
    public void setFeedItemId(int feedItemId) {
        this.mFeedItemId = feedItemId;
    }

    public int getFeedItemId() {
        return mFeedItemId;
    }
    public abstract FeedItemType whatAmI();

    @Override
    public abstract boolean equals(Object obj);

    public abstract void initialize();
}
