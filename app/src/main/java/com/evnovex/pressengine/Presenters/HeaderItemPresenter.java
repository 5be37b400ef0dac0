/*
 * Presents the home feed's header card. updateView shows the Header model's category name and
 * button title. A card tap posts ShowHomeFeedToggleEvent on the shared bus for whichever
 * subscriber handles it. The button, bookmark and share callbacks do nothing.
 */
package com.evnovex.pressengine.Presenters;

import com.evnovex.pressengine.Events.ShowHomeFeedToggleEvent;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Model.FeedItems.Header;
import com.evnovex.pressengine.Views.HomeTab.HeaderItemView;

public class HeaderItemPresenter extends FeedItemPresenter<Header, HeaderItemView> {

    @Override
    public void onCardClicked() {
        PhillyApplication.eventBus.post(new ShowHomeFeedToggleEvent());
    }

    @Override
    public void onNegativeButtonClicked() {

    }

    @Override
    public void onPositiveButtonClicked() {

    }

    @Override
    public void onBookMarkClicked() {

    }

    @Override
    public void onShareClicked() {

    }

    @Override
    protected void updateView() {
        view().showHeadingTitle(model.getCategoryName());
        view().showButtonTitle(model.getTitleButton());
    }
}
