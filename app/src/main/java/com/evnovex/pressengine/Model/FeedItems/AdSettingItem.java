package com.evnovex.pressengine.Model.FeedItems;

/**
 * One ad slot of the feed: its 1-based position and its type, "display" or "native"
 * (Constants.AD_SETTING).
 */
public class AdSettingItem {

    /**
     * Subtract 1 before using it as a list index.
     */
    private int position;
    private String type;

    public int getPosition() {
        return position;
    }

    public String getType() {
        return type;
    }
}
