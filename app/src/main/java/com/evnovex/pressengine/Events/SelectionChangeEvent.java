package com.evnovex.pressengine.Events;

/**
 * The selection of a bookmark card changed.
 */
public class SelectionChangeEvent {
}
