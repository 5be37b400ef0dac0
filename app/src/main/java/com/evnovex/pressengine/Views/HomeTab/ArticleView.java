/*
 * Display callbacks for an article card with a photo: text fields, a timestamp date, photo loading
 * with optional crop info, a bookmark icon, and the screen width the card reports for image
 * sizing.
 */
package com.evnovex.pressengine.Views.HomeTab;

import com.evnovex.pressengine.Model.CropInfo;

public interface ArticleView {
    void displayArticleTitle(String articleTitle);

    void displayArticleAuthor(String articleAuth);

    void displayDate(long dateTime);

    void setPhoto(String imageUrl, String altText, int imageHeight, String synopsis, CropInfo crop);

    void changeBookmarkIcon(int resourceIcon);

    void displayArticleSection(String description);

    int getImageWidth();
}
