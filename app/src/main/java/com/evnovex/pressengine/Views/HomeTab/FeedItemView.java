/*
 * Empty marker interface: it declares no methods for implementers.
 */
package com.evnovex.pressengine.Views.HomeTab;

public interface FeedItemView {
}
