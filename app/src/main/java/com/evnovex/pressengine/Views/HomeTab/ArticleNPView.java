/*
 * Display callbacks a presenter drives for the card in ArticleItemNPViewHolder: text fields, a
 * timestamp date and a bookmark icon resource.
 */
package com.evnovex.pressengine.Views.HomeTab;

public interface ArticleNPView {
    void displayArticleTitle(String articleTitle);

    void displayArticleDescription(String description);

    void displayArticleDate(long dateTime);

    void displayArticleAuthor(String author);

    void displayArticleSection(String section);

    void changeBookmarkIcon(int resourceIcon);
}
