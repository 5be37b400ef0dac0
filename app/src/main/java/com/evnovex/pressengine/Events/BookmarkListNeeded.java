package com.evnovex.pressengine.Events;

/**
 * Asks the main screen to fetch the bookmarked articles.
 */
public class BookmarkListNeeded {
}
