package com.evnovex.pressengine.Events;

/**
 * The article page reached its top.
 */
public class TopOfPageEvent {
}
