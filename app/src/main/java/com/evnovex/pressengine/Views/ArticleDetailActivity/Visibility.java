package com.evnovex.pressengine.Views.ArticleDetailActivity;

/**
 * A pager page that is told when it becomes the page on screen.
 */
public interface Visibility {
    void fragmentBecameVisible();
}
