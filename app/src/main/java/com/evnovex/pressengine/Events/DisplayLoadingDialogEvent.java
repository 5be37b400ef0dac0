package com.evnovex.pressengine.Events;

/**
 * Shows or hides the loading overlay of a bookmark action.
 */
public class DisplayLoadingDialogEvent {

    /**
     * True to show the overlay, false to hide it.
     */
    private final boolean displaying;

    public DisplayLoadingDialogEvent(boolean displaying) {
        this.displaying = displaying;
    }

    public boolean isDisplaying() {
        return displaying;
    }
}
