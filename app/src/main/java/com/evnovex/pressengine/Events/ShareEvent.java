/*
 * Carries the title, link and formatted date a share needs, fixed at construction and read through
 * the getters; none of the three is checked, so any may be null.
 */
package com.evnovex.pressengine.Events;

/**
 * Asks the screen on top to share an article.
 */
public class ShareEvent {

    private final String articleTitle;
    private final String articleUrl;
    private final String formattedDate;

    public ShareEvent(String articleTitle, String articleUrl, String formattedDate) {
        this.articleTitle = articleTitle;
        this.articleUrl = articleUrl;
        this.formattedDate = formattedDate;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public String getFormattedDate() {
        return formattedDate;
    }
}
