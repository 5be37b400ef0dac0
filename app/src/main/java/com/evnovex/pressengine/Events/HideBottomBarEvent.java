package com.evnovex.pressengine.Events;

/**
 * Asks the main screen to hide (true) or show (false) the bottom bar.
 */
public class HideBottomBarEvent {

    /**
     * Fixed at construction, so every listener of one event reads the same request.
     */
    private final boolean hideRequest;

    public HideBottomBarEvent(boolean hideRequest) {
        this.hideRequest = hideRequest;
    }

    public boolean isHideRequest() {
        return hideRequest;
    }
}
