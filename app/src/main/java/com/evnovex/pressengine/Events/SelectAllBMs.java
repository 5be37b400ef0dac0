package com.evnovex.pressengine.Events;

/**
 * Asks the bookmark list to select all, or none when all are selected.
 */
public class SelectAllBMs {
}
