package com.evnovex.pressengine.Events;

/**
 * Comma-separated ids of the bookmarks to remove.
 */
public class RemoveSelectedBMs {

    /**
     * For example "12,123" names two bookmarks, 12 and 123.
     */
    private final String listOfIds;

    public RemoveSelectedBMs(String listOfIds) {
        this.listOfIds = listOfIds;
    }

    public String getListOfIds() {
        return listOfIds;
    }
}
