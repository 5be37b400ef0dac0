package com.evnovex.pressengine.Views.ArticleDetailActivity;

/**
 * The article reader started from a section's feed: the same screen, under the name the section
 * feed starts.
 */
public class ArticleCategoryActivity extends ArticleDetailActivity {
}
