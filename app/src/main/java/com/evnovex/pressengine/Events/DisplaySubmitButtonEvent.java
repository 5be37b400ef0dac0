package com.evnovex.pressengine.Events;

/**
 * Asks onboarding to show the submit button.
 */
public class DisplaySubmitButtonEvent {
}
