/*
 * Callbacks a feed presenter uses to drive its screen: spinner, scroll reset, toast and
 * missing-article messages, feed rendering, ad teardown and ad display checks.
 */
package com.evnovex.pressengine.Views.HomeTab;

import android.content.Context;

import com.evnovex.pressengine.Model.FeedItems.FeedItem;

import java.util.List;

public interface FeedListView {

    void startSpinner();
    void stopSpinner();
    void scrollToTop();
    void showToastMessage(String message);
    Context getViewContext();
    void notifyArticleNotExist(String articleId);
    void showFeedItems(List<FeedItem> feedItems);
    void destroyAds();
    void handleAdDisplayView();

}
