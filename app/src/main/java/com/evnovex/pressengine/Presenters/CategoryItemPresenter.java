/*
 * Shows a category card with its background image and title and opens the category feed when
 * tapped. Unlike the other category presenters, it posts a plain StartActEvent and records no
 * analytics.
 */
package com.evnovex.pressengine.Presenters;

import com.evnovex.pressengine.Events.CardClickInfo;
import com.evnovex.pressengine.Events.StartActEvent;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Model.CategoryItem;
import com.evnovex.pressengine.Views.CategoryTab.CategoryItemView;
import com.squareup.otto.Bus;

/**
 * Presenter for the CategoryItem view
 */
public class CategoryItemPresenter extends BasePresenter<CategoryItem, CategoryItemView> {

    private Bus communicationsBus;

    public CategoryItemPresenter() {
        communicationsBus = PhillyApplication.eventBus;
    }

    /**
     * Clicked on a category item
     */
    public void cardClicked() {
        CardClickInfo info = new CardClickInfo();
        info.setActivityClassName("com.evnovex.pressengine.Views.CategoryFeedActivity");
        info.setTopic(model);

        // The bus subscriber for StartActEvent does the launch; the topic is this card's category.
        StartActEvent startActEvent = new StartActEvent(info);
        communicationsBus.post(startActEvent);
    }

    /**
     * Update contents on the view
     */
    @Override
    protected void updateView() {
        view().displayBackground(model.getImageUrl());
        view().displayCategoryTitle(model.getTitle());
    }
}
