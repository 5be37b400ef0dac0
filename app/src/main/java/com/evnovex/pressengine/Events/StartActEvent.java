package com.evnovex.pressengine.Events;

/**
 * Asks the screen on top to start the Activity the click info names.
 */
public class StartActEvent {

    /**
     * getActivityClassName names the screen, and getCardInfo builds a fresh extras bundle for it.
     */
    private final CardClickInfo clickInfo;

    public StartActEvent(CardClickInfo clickInfo) {
        this.clickInfo = clickInfo;
    }

    public CardClickInfo getClickInfo() {
        return clickInfo;
    }
}
