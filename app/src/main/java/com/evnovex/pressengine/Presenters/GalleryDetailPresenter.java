package com.evnovex.pressengine.Presenters;

import com.evnovex.pressengine.Events.PhotoVisible;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Model.FeedItems.ArticleGalleryDetail;
import com.evnovex.pressengine.Views.PhotoGalleryActivity.PhotoFragView;

/**
 * Presenter of one photo of the gallery viewer.
 */
public class GalleryDetailPresenter extends BasePresenter<ArticleGalleryDetail, PhotoFragView> {

    /**
     * The photo is the one on screen: the gallery shows its credit and caption.
     */
    public void photoVisible() {
        // With no model there is no credit or caption to post, so nothing is sent on the bus.
        if (model != null) {
            PhillyApplication.eventBus.post(new PhotoVisible(model.getGalleryImageCredit(), model.getGalleryImageCaption()));
        }
    }

    @Override
    protected void updateView() {
        view().displayPhoto(model.getGalleryImageUrl(), model.getGalleryImageCaption());
    }
}
