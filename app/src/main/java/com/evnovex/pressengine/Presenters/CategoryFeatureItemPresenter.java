/*
 * Shows one card of the featured categories section and opens that category's feed when tapped.
 * The card's position and the section size, given at construction, let the view choose the card
 * layout. A tap posts StartCategoryActEvent with the category as topic for CategoryFeedActivity
 * and logs two analytics events.
 */
package com.evnovex.pressengine.Presenters;

import com.evnovex.pressengine.Events.CardClickInfo;
import com.evnovex.pressengine.Events.StartCategoryActEvent;
import com.evnovex.pressengine.Global.FAEventManager;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Model.CategoryItem;
import com.evnovex.pressengine.Views.CategoryTab.FeatureSection.FeatureSectionItemView;
import com.squareup.otto.Bus;

/**
 * Presenter for the CategoryFeatureItem view
 */
public class CategoryFeatureItemPresenter extends BasePresenter<CategoryItem, FeatureSectionItemView> {

    /**
     * Fixed at construction and passed to the view on every updateView to pick the card layout.
     */
    private int currentPosition;
    private int featureSectionSize;
    private Bus communicationsBus;
    private FAEventManager faEventManager;

    public CategoryFeatureItemPresenter(int currentPosition, int featureSectionSize) {

        this.communicationsBus = PhillyApplication.eventBus;
        this.currentPosition = currentPosition;
        this.featureSectionSize = featureSectionSize;

        // manages firebase analytics events
        faEventManager = FAEventManager.getInstance();

    }

    /**
     * Clicked on a category item
     */
    public void cardClicked() {
        CardClickInfo info = new CardClickInfo();
        info.setActivityClassName("com.evnovex.pressengine.Views.CategoryFeedActivity");
        info.setTopic(model);

        StartCategoryActEvent startActEvent = new StartCategoryActEvent(info);
        communicationsBus.post(startActEvent);
        // A featured tap is logged both as a featured-section tap and as a general
        // section-navigation tap.
        faEventManager.recordFeaturedSectionTap(model.getTitle());
        faEventManager.recordSectionNavigationTap(model.getTitle());
    }

    /**
     * Update contents on the view
     */
    @Override
    protected void updateView() {

        // Layout is set first, then the background image from the model's URL and the title.
        view().setCardLayout(currentPosition, featureSectionSize);
        view().displayBackground(model.getImageUrl());
        view().displayCategoryTitle(model.getTitle());
    }
}
