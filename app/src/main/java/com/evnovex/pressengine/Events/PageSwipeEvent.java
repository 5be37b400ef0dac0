package com.evnovex.pressengine.Events;

/**
 * The article pager moved to another page.
 */
public class PageSwipeEvent {
}
