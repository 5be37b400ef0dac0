package com.evnovex.pressengine.Events;

/**
 * A gallery photo came into view, with its credits and description.
 */
public class PhotoVisible {

    /**
     * Both strings are stored as given with no null check, so listeners must handle null or empty
     * text.
     */
    private final String credits;
    private final String description;

    public PhotoVisible(String credits, String description) {
        this.credits = credits;
        this.description = description;
    }

    public String getCredits() {
        return credits;
    }

    public String getDescription() {
        return description;
    }
}
