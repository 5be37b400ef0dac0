/*
 * Wraps the articles for the top-stories carousel as one row of the feed, so the list can handle
 * the whole carousel as a single item. Equality and the hash follow the article list, so two rows
 * built from equal articles in the same order compare equal.
 */
package com.evnovex.pressengine.Model.FeedItems;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The top-stories carousel row of the home feed.
 */
public class TopStories extends FeedItem implements Serializable {

    private List<Article> topStories;

    public TopStories(List<Article> topStories) {
        // Copies the given list, so later changes to the caller's list do not alter this row; a
        // null list throws here.
        this.topStories = new ArrayList<>(topStories);
    }

    public List<Article> getTopStories() {
        return topStories;
    }

    @Override
    public FeedItemType whatAmI() {
        return FeedItemType.TOP_STORIES;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the lists element by element and in order, so the same articles in a different
        // order make a different row.
        return o instanceof TopStories && ((TopStories) o).topStories.equals(topStories);
    }

    @Override
    public int hashCode() {
        return topStories.hashCode();
    }

    @Override
    public void initialize() {

    }
}
