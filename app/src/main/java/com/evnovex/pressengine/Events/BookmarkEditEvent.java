package com.evnovex.pressengine.Events;

/**
 * Asks the main screen to start the bookmark edit mode.
 */
public class BookmarkEditEvent {
}
