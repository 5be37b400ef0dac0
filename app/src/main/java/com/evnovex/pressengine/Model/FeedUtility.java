/*
 * Helpers over feed lists: one strips non-article items out of a list, and one finds an article's
 * index by id. The class also holds a fixed set of nine ascending ad positions.
 */
package com.evnovex.pressengine.Model;

import com.evnovex.pressengine.Model.FeedItems.Article;
import com.evnovex.pressengine.Model.FeedItems.FeedItem;
import com.evnovex.pressengine.Model.FeedItems.FeedItemType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FeedUtility {
    // Constant Global Ad Placement Positions
    private final int AD_PLACEMENT_1 = 4;
    private final int AD_PLACEMENT_2 = 9;
    private final int AD_PLACEMENT_3 = 15;
    private final int AD_PLACEMENT_4 = 23;
    private final int AD_PLACEMENT_5 = 30;
    private final int AD_PLACEMENT_6 = 37;
    private final int AD_PLACEMENT_7 = 44;
    private final int AD_PLACEMENT_8 = 54;
    private final int AD_PLACEMENT_9 = 70;
    private int[] adPlaces = {
            AD_PLACEMENT_1, AD_PLACEMENT_2, AD_PLACEMENT_3, AD_PLACEMENT_4
            , AD_PLACEMENT_5, AD_PLACEMENT_6, AD_PLACEMENT_7, AD_PLACEMENT_8, AD_PLACEMENT_9};

    // Remove all the non-article items from list of objects
    public List<Article> filterListForArticles(List<FeedItem> items) {
        // Works on a copy, so the caller's list is unchanged. The final cast relies on every item
        // that reports ARTICLE being an Article.
        List<FeedItem> copySections = new ArrayList<>(items);
        for (Iterator<FeedItem> iteratorBus = copySections.iterator(); iteratorBus.hasNext(); ) {
            FeedItem fItem = iteratorBus.next();
            FeedItemType tp = fItem.whatAmI();
            if (tp != FeedItemType.ARTICLE) iteratorBus.remove();
        }
        return (List<Article>) (List<?>) copySections;
    }

    /**
     * pos always equals i, so a match returns its index. With no match the result is
     * articles.size(), for example 3 for a three-item list, which is one past the end.
     */
    public int findListPosition(Article targetItem, List<Article> articles) {
        int pos = 0;
        for (int i = 0; i < articles.size(); ++i, ++pos) {
            if (targetItem.getItemId() == articles.get(i).getItemId()) {
                return pos;
            }
        }
        // not found: default to the index we have
        return pos;
    }
}
