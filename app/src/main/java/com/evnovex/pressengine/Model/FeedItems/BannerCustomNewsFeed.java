package com.evnovex.pressengine.Model.FeedItems;

import java.io.Serializable;

/**
 * Banner feed item whose whatAmI() is BANNER_CUSTOM_NEWS_FEED; it holds no data of its own.
 */
public class BannerCustomNewsFeed extends FeedItem implements Serializable {
    /**
     *
     * @return feed item type object
     */
    @Override
    public FeedItemType whatAmI() {
        return FeedItemType.BANNER_CUSTOM_NEWS_FEED;
    }

    /**
     *
     * @param obj Object object
     * @return always false
     */
    @Override
    public boolean equals(Object obj) {
        // Returns false for every argument, this item included, so no two banners ever compare
        // equal.
        return false;
    }

    /**
     * Nothing to initialize for the custom article feed banner
     */
    @Override
    public void initialize() {

    }
}
