package com.evnovex.pressengine.Events;

/**
 * An image in an article was tapped.
 */
public class SingleImageClick {

    /**
     * Names the image screen and its extras, such as the gallery position.
     */
    private final CardClickInfo clickInfo;

    public SingleImageClick(CardClickInfo clickInfo) {
        this.clickInfo = clickInfo;
    }

    public CardClickInfo getClickInfo() {
        return clickInfo;
    }
}
