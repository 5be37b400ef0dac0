package com.evnovex.pressengine.Events;

/**
 * The article page was touched.
 */
public class DetailTouchEvent {
}
