/*
 * Receives the article list for a top-stories carousel to display.
 */
package com.evnovex.pressengine.Views.HomeTab;

import com.evnovex.pressengine.Model.FeedItems.Article;

import java.util.List;

public interface TopStoriesView {

    void updateList(List<Article> articleList);
}
