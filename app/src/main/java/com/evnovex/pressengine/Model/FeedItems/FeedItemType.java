/*
 * Kinds of feed item that a FeedItem reports from whatAmI; Header returns HEADER.
 */
package com.evnovex.pressengine.Model.FeedItems;

public enum FeedItemType {
    ARTICLE,
    ARTICLE_DETAIL,
    ARTICLE_NP,
    AD,
    NATIVO_AD,
    HEADER,
    TOP_STORIES,
    RATING,
    BANNER_CUSTOM_NEWS_FEED
}
