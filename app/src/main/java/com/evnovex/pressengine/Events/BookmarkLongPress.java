package com.evnovex.pressengine.Events;

/**
 * A bookmark card was long-pressed.
 */
public class BookmarkLongPress {
}
