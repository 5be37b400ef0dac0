package com.evnovex.pressengine.Events;

/**
 * Asks the main screen to open the store page for a rating.
 */
public class LaunchRatingPageEvent {
}
