/*
 * Drives a swipeable photo gallery over a list of gallery items, keeping the current position and
 * whether the caption is visible. bindView subscribes the presenter to the app-wide Otto bus so
 * PhotoVisible events can update the caption text, and unbindView unsubscribes it. photoTapped
 * flips caption visibility. updateView replays all state onto the view: images first, then
 * position, then caption visibility.
 */
package com.evnovex.pressengine.Presenters;

import android.support.annotation.NonNull;

import com.evnovex.pressengine.Events.PhotoVisible;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Model.FeedItems.ArticleGalleryDetail;
import com.evnovex.pressengine.Views.PhotoGalleryActivity.GalleryDetailView;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class GalleryPagerPresenter extends BasePresenter<ArrayList<ArticleGalleryDetail>, GalleryDetailView> {

    private Bus communicationBus = PhillyApplication.eventBus;

    private boolean descriptionShowing;
    private int positionInGallery;

    public GalleryPagerPresenter(int startingPosition, ArrayList<ArticleGalleryDetail> popupData) {
        positionInGallery = startingPosition;
        // Captions start visible. The same flag is read again in updateView, so a rebound view
        // keeps the user's last toggle.
        descriptionShowing = true;
        model = popupData;
    }

    @Override
    public void bindView(@NonNull GalleryDetailView view) {
        super.bindView(view);
        // Registering only after the view is bound keeps PhotoVisible events from arriving while
        // view() has nothing to update.
        communicationBus.register(this);
    }

    @Override
    public void unbindView() {
        super.unbindView();
        communicationBus.unregister(this);
    }

    public void photoTapped() {
        if (descriptionShowing) {
            descriptionShowing = false;
            view().hideDescription();
        } else {
            descriptionShowing = true;
            view().showDescription();
        }
    }

    /**
     * Updates the position of the current gallery item.
     */
    public void updateStartingPosition(int position) {
        // updateView passes this value to setCurrentImage, so a rebuilt view returns to the photo
        // last shown rather than the one first opened.
        positionInGallery = position;
    }

    @Subscribe
    public void updateDescription(PhotoVisible pv) {
        // This runs for each PhotoVisible posted on the bus while the presenter is bound. It
        // changes only the text, not whether the caption is shown.
        view().setDescription(pv.getCredits(), pv.getDescription());
    }

    @Override
    protected void updateView() {
        view().showImages(model);
        view().setCurrentImage(positionInGallery);
        if (descriptionShowing) {
            view().showDescription();
        } else {
            view().hideDescription();
        }
    }
}
