/*
 * Holds the in-memory news feeds, one deque per category, plus a single test article and a debug
 * article. The constructor seeds an empty feed for every category known to ListTopics. updateModel
 * replaces a category's feed, and the bookmark methods replace items or set flags. The getters
 * return list copies, filtered by type where asked. The update and read methods are
 * package-private.
 */
package com.evnovex.pressengine.Model;

import com.evnovex.pressengine.Global.Constants;
import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.Model.FeedItems.Article;
import com.evnovex.pressengine.Model.FeedItems.FeedItem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class that manages storage and access to the data (NEWS).
 */
public class FeedItemDatabase {
    private MapOfArrayLists<CategoryItem, FeedItem> mFeedItemLists;
    private Article singleArticle;
    private Article debugArticle;

    // Call the createDataModel method
    public FeedItemDatabase() {
        createDataModel();
    }

    // Create data model
    private void createDataModel() {
        mFeedItemLists = new MapOfArrayLists<>();

        // Initialize an empty feed for every category
        ListTopics listTopics = new ListTopics();
        List<CategoryItem> categoryItemList = listTopics.getCategoryItemList();
        for (CategoryItem item : categoryItemList) {
            // 100 is only the deque's starting capacity, not a size limit.
            mFeedItemLists.initializeKey(item, 100);
        }
    }

    /**
     * Replaces the category's feed with the articles of inputList in their original order. The
     * loop walks backwards and put adds at the front, so [A, B, C] ends as A, B, C from head to
     * tail. Non-article items are dropped, and an unknown category gets a new feed first.
     */
    void updateModel(ArrayList<FeedItem> inputList, CategoryItem key) {

        if (mFeedItemLists.getFeed(key) == null) {
            mFeedItemLists.initializeKey(key, 100);
        }

        // clean up the previous data
        int count = mFeedItemLists.getFeed(key).size();
        // Removes as many tail entries as the feed held, leaving it empty before the new items are
        // added.
        if (count > 0) {
            for (int i = count - 1; i >= 0; --i) {
                mFeedItemLists.removeLast(key);
            }
        }

        // add new data to list
        for (int i = inputList.size() - 1; i >= 0; --i) {
            if (inputList.get(i) instanceof Article) {
                Article tempArticle = (Article) inputList.get(i);
                // Only the category titled Latest Headlines, compared ignoring case, keeps the
                // top-story flag. In every other category the flag is cleared on the Article
                // object itself.
                if (!key.getTitle().equalsIgnoreCase("Latest Headlines")) {
                    tempArticle.setTopStory(false);
                }

                mFeedItemLists.put(key, tempArticle);
            }
        }
    }

    void updateSingleArticle(Article singleArticle) {
        this.singleArticle = singleArticle;
    }

    void updateDebugArticle(Article article) {
        this.debugArticle = article;
    }

    /**
     * Replaces the feed contents wholesale. The category must already have a feed, because getFeed
     * is dereferenced without a null check.
     */
    void updateBookmarks(ArrayList<? extends FeedItem> inputList, CategoryItem key) {
        mFeedItemLists.getFeed(key).clear();
        mFeedItemLists.getFeed(key).addAll(inputList);
    }

    /**
     * A null bookmark string changes nothing. Each item is cast to Article, so the scanned feeds
     * must hold only articles. An item counts as bookmarked when Utils.findSubString returns a
     * non-empty result for its id text in the bookmark string.
     */
    void updateBookmarkStatus(CategoryItem categoryItem, String bookMark) {

        if (bookMark == null) {
            return;
        }

        // With no category, every feed is scanned, but flags are only set, never cleared.
        // Iteration runs over a list copy, not the live deque.
        if (null == categoryItem) {
            for (CategoryItem key : mFeedItemLists.keySet()) {
                ArrayList<FeedItem> feedItems = new ArrayList<>(mFeedItemLists.getFeed(key));
                for (FeedItem row : feedItems) {
                    Article art = (Article) row;

                    if (!Utils.findSubString("" + art.getItemId(), bookMark).isEmpty()) {
                        art.setIsBookMarked(true);
                    }
                }
            }
        } else {
            ArrayDeque<FeedItem> articles = mFeedItemLists.getFeed(categoryItem);

            // With a category, every article has its flag set or cleared, so this pass also
            // unmarks articles that are no longer bookmarked.
            if (articles != null) {
                for (FeedItem row : articles) {
                    Article art = (Article) row;
                    if (!Utils.findSubString("" + art.getItemId(), bookMark).isEmpty()) {
                        art.setIsBookMarked(true);
                    } else {
                        art.setIsBookMarked(false);
                    }
                }
            }
        }
    }

    // Return the specific test article
    ArrayList<Article> getSingleArticle() {
        // Never returns null: the result is a one-element list when an article is set, otherwise
        // an empty list.
        if (singleArticle != null) {
            ArrayList<Article> singleArticleList = new ArrayList<>();
            singleArticleList.add(singleArticle);
            return singleArticleList;
        }
        return new ArrayList<>();
    }

    Article getDebugArticle() {
        return debugArticle;
    }

    // Return a copy of the feed stored for the category
    ArrayList<FeedItem> getFeed(CategoryItem key) {
        // The copy keeps head-to-tail order, and changing it leaves the stored deque untouched.
        // Null means the category has no feed.
        ArrayDeque<FeedItem> deque = mFeedItemLists.getFeed(key);
        if (deque != null) {
            FeedItem[] temp = new FeedItem[mFeedItemLists.getFeed(key).size()];
            deque.toArray(temp);
            return new ArrayList<>(Arrays.asList(temp));
        }
        return null;
    }

    /**
     * ARTICLE_ONLY keeps the articles that are not top stories, TOP_STORIES keeps only top
     * stories, and ALL keeps every article. An unknown category yields an empty list, not null.
     */
    ArrayList<Article> getArticles(CategoryItem key, Constants.ArticleType type) {
        ArrayList<FeedItem> feeds = getFeed(key);
        ArrayList<Article> items = new ArrayList<>();
        if (feeds != null) {
            for (FeedItem item : feeds) {
                if (item instanceof Article) {
                    Article article = (Article) item;
                    switch (type) {
                        case ARTICLE_ONLY:
                            if (!article.isTopStory()) {
                                items.add(article);
                            }
                            break;
                        case TOP_STORIES:
                            if (article.isTopStory()) {
                                items.add(article);
                            }
                            break;
                        case ALL:
                            items.add(article);
                            break;
                        default:
                            break;
                    }

                }
            }
        }
        return items;
    }
}
