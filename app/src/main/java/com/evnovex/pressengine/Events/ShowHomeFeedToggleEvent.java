package com.evnovex.pressengine.Events;

/**
 * Asks the home feed to show its customize/options toggle.
 */
public class ShowHomeFeedToggleEvent {
}
