package com.evnovex.pressengine.Events;

/**
 * Asks the main screen to open a category feed, expecting a result.
 */
public class StartCategoryActEvent {

    /**
     * getCardInfo carries the topic under TOPIC_KEY for the category screen.
     */
    private final CardClickInfo clickInfo;

    public StartCategoryActEvent(CardClickInfo clickInfo) {
        this.clickInfo = clickInfo;
    }

    public CardClickInfo getClickInfo() {
        return clickInfo;
    }
}
