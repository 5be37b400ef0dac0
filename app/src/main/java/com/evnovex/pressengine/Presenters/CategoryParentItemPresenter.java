/*
 * Shows a top-level category row that can expand to list its children and opens the category feed
 * when tapped. A tap posts StartCategoryActEvent with the category as topic for
 * CategoryFeedActivity and logs a navigation tap; expand and collapse are logged through the two
 * record methods, which the view calls with a title.
 */
package com.evnovex.pressengine.Presenters;

import com.evnovex.pressengine.Events.CardClickInfo;
import com.evnovex.pressengine.Events.StartCategoryActEvent;
import com.evnovex.pressengine.Global.FAEventManager;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Model.CategoryItem;
import com.evnovex.pressengine.Views.CategoryTab.AllSection.CategoryParentItemView;
import com.squareup.otto.Bus;

/**
 * Presenter for the CategoryParentItem view
 */
public class CategoryParentItemPresenter extends BasePresenter<CategoryItem, CategoryParentItemView> {

    private Bus communicationsBus;
    private FAEventManager faEventManager;

    public CategoryParentItemPresenter() {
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
        communicationsBus.post(startActEvent);
        // Launch is left to the StartCategoryActEvent subscriber; the tap is logged with this
        // category's title.
        faEventManager.recordSectionNavigationTap(model.getTitle());
    }


    /*
     * Record Firebase Analytics navigation event - Expand
     */
    public void recordSectionNavigationExpand(String title) {
        // Only forwards the given title to the analytics manager; no view or model state changes.
        faEventManager.recordSectionNavigationExpand(title);
    }

    /*
     * Record Firebase Analytics navigation event - Collapse
     */
    public void recordSectionNavigationCollapse(String title) {
        faEventManager.recordSectionNavigationCollapse(title);
    }

    /**
     * Update contents on the view
     */
    @Override
    protected void updateView() {

        view().displayCategoryTitle(model.getTitle());

        // The expandable list is enabled only when the category has at least one child.
        if(model.getChildren().isEmpty()){
            view().displayExpandableList(false);
        }else{
            view().displayExpandableList(true);
        }

    }
}
