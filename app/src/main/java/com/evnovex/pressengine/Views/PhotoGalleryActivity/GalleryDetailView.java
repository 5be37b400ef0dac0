/*
 * Contract through which the gallery screen is driven: show or hide the caption panel, set credits
 * and caption, hand over the images, and select the shown page.
 */
package com.evnovex.pressengine.Views.PhotoGalleryActivity;

import com.evnovex.pressengine.Model.FeedItems.ArticleGalleryDetail;

import java.util.ArrayList;

/**
 * Interface for the Gallery Base Activity
 */

public interface GalleryDetailView {
    void showDescription();
    void hideDescription();
    void setDescription(String credits, String caption);
    void showImages(ArrayList<ArticleGalleryDetail> images);
    void setCurrentImage(int currentImage);
}
