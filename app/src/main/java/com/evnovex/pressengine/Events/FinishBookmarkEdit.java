package com.evnovex.pressengine.Events;

/**
 * The bookmark edit mode was closed.
 */
public class FinishBookmarkEdit {
}
