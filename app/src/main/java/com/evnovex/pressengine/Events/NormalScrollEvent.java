package com.evnovex.pressengine.Events;

/**
 * The article page was scrolled away from its top.
 */
public class NormalScrollEvent {
}
