package com.evnovex.pressengine.Events;

/**
 * Asks the bookmark list to remove the selected bookmarks.
 */
public class DeleteSelectedBookmarks {
}
