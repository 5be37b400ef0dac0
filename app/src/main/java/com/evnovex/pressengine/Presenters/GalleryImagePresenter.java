/*
 * Fills one gallery card: whenever the base presenter updates, the bound view holder gets the
 * image address and caption from the ArticleGalleryDetail model.
 */
package com.evnovex.pressengine.Presenters;

import com.evnovex.pressengine.Model.FeedItems.ArticleGalleryDetail;
import com.evnovex.pressengine.Views.ArticleDetailActivity.GalleryImageViewHolder;

/**
 * Presenter of one card of an article's gallery strip.
 */
public class GalleryImagePresenter extends BasePresenter<ArticleGalleryDetail, GalleryImageViewHolder> {

    @Override
    protected void updateView() {
        // Relies on both the model and the view being set when this runs.
        view().displayImage(model.getGalleryImageUrl(), model.getGalleryImageCaption());
    }
}
