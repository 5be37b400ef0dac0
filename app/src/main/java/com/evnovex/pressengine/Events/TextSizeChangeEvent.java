package com.evnovex.pressengine.Events;

/**
 * New text size of the article body, in percent.
 */
public class TextSizeChangeEvent {

    /**
     * No range check is made here. For example, 120 means one fifth above 100 percent.
     */
    private final int sizeDifference;

    public TextSizeChangeEvent(int sizeDifference) {
        this.sizeDifference = sizeDifference;
    }

    public int getSizeDifference() {
        return sizeDifference;
    }
}
