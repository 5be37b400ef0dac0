package com.evnovex.pressengine.Model.FeedItems;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

/**
 * The items of one answer of the content service, in the order the factory made them. It is only
 * a carrier: it is never shown in a feed.
 */
@Parcel
public class ListFeedItem extends FeedItem {

    /**
     * Parceler wraps and unwraps this carrier through this field when it goes into a Bundle.
     */
    List<FeedItem> feedItemList = new ArrayList<>();

    public void addFeedItemList(FeedItem feedItem) {
        feedItemList.add(feedItem);
    }

    public void clearList() {
        feedItemList.clear();
    }

    /**
     * Returns the live list, not a copy: a caller's changes change this carrier.
     */
    public List<FeedItem> getFeedItemList() {
        return feedItemList;
    }

    /**
     * A carrier has no row type of its own.
     */
    @Override
    public FeedItemType whatAmI() {
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal when both lists hold equal items in the same order; hashCode uses the same list,
        // so the two agree.
        return obj instanceof ListFeedItem && ((ListFeedItem) obj).feedItemList.equals(feedItemList);
    }

    @Override
    public int hashCode() {
        return feedItemList.hashCode();
    }

    @Override
    public void initialize() {

    }
}
