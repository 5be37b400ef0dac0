/*
 * Shows one sub-category row under a parent section and opens its feed when tapped. A tap posts
 * StartCategoryActEvent carrying the category as the topic for CategoryFeedActivity, then logs a
 * navigation tap. A category cloned from its parent section is titled with "All " in front.
 */
package com.evnovex.pressengine.Presenters;

import com.evnovex.pressengine.Events.CardClickInfo;
import com.evnovex.pressengine.Events.StartCategoryActEvent;
import com.evnovex.pressengine.Global.FAEventManager;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Model.CategoryItem;
import com.evnovex.pressengine.Views.CategoryTab.AllSection.CategoryChildItemView;
import com.squareup.otto.Bus;

/**
 * Presenter for the CategoryChildItem view
 */
public class CategoryChildItemPresenter extends BasePresenter<CategoryItem, CategoryChildItemView> {

    private Bus communicationsBus;
    private FAEventManager faEventManager;

    public CategoryChildItemPresenter() {
        communicationsBus = PhillyApplication.eventBus;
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
        // The screen is opened by whoever handles StartCategoryActEvent on the bus; the analytics
        // tap is logged after posting.
        communicationsBus.post(startActEvent);
        faEventManager.recordSectionNavigationTap(model.getTitle());
    }

    /**
     * Update contents on the view
     */
    @Override
    protected void updateView() {

        String titleString;

        // Example: a cloned item titled "Sports" shows as "All Sports"; any other item shows its
        // title unchanged.
        if (model.isClonedFromParentSection()) {
            titleString = "All " + model.getTitle();
        } else {
            titleString = model.getTitle();
        }

        view().displayCategoryTitle(titleString);
    }
}
