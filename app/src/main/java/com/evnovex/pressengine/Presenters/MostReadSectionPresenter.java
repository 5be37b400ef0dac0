/*
 * Presents one card in a most-read sections list. updateView lays out the card from the position
 * and section size given to the constructor, then shows the category title. cardClicked posts a
 * StartCategoryActEvent on the app event bus, carrying the category and a target activity class
 * name, and reports the title through two FAEventManager tap calls.
 */
package com.evnovex.pressengine.Presenters;

import com.evnovex.pressengine.Events.CardClickInfo;
import com.evnovex.pressengine.Events.StartCategoryActEvent;
import com.evnovex.pressengine.Global.FAEventManager;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Model.CategoryItem;
import com.evnovex.pressengine.Views.CategoryTab.MostReadSections.IMostReadSection;
import com.squareup.otto.Bus;

public class MostReadSectionPresenter extends BasePresenter<CategoryItem, IMostReadSection> {

    private int currentPosition;
    private int mostReadSectionSize;
    private FAEventManager faEventManager;
    private Bus communicationsBus = PhillyApplication.eventBus;

    public MostReadSectionPresenter(int position, int sectionSize) {
        this.currentPosition = position;
        this.mostReadSectionSize = sectionSize;
        faEventManager = FAEventManager.getInstance();
    }

    @Override
    protected void updateView() {
        if (view() != null) {
            view().setCardLayout(currentPosition, mostReadSectionSize);
            view().displayCategoryTitle(model.getTitle());
        }
    }

    /**
     * Navigation is not done here; the target activity is named by its class string, and the event
     * is only posted on the bus.
     */
    public void cardClicked() {
        CardClickInfo cardClickInfo = new CardClickInfo();
        cardClickInfo.setActivityClassName("com.evnovex.pressengine.Views.CategoryFeedActivity");
        cardClickInfo.setTopic(model);

        StartCategoryActEvent startCategoryActEvent = new StartCategoryActEvent(cardClickInfo);
        communicationsBus.post(startCategoryActEvent);

        faEventManager.recordMostReadSectionTap(model.getTitle());
        faEventManager.recordSectionNavigationTap(model.getTitle());
    }
}
