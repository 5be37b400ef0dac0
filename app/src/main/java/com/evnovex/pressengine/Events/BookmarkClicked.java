package com.evnovex.pressengine.Events;

import com.evnovex.pressengine.Model.FeedItems.Article;

/**
 * The bookmark button of an article was tapped; the article already carries its new state.
 */
public class BookmarkClicked {

    /**
     * Held by reference, not copied, so listeners see any later change to the article.
     */
    private final Article articleToSave;

    public BookmarkClicked(Article articleToSave) {
        this.articleToSave = articleToSave;
    }

    public Article getArticleToSave() {
        return articleToSave;
    }
}
