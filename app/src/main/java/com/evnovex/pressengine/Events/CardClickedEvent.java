package com.evnovex.pressengine.Events;

/**
 * A feed or bookmark card was tapped.
 */
public class CardClickedEvent {

    /**
     * Shared with the sender, not copied, so setter calls made after posting change it.
     */
    private final CardClickInfo clickInfo;

    public CardClickedEvent(CardClickInfo clickInfo) {
        this.clickInfo = clickInfo;
    }

    public CardClickInfo getClickInfo() {
        return clickInfo;
    }
}
