package com.evnovex.pressengine.Events;

/**
 * Asks onboarding to show the log-in buttons.
 */
public class DisplayLoginGroupEvent {
}
