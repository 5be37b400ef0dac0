/*
 * Abstract presenter declaring the card actions each feed card presenter must handle: click,
 * bookmark, share and positive and negative buttons.
 */
package com.evnovex.pressengine.Presenters;

/**
 * Abstract Presenter implementation for the CardView
 */
public abstract class FeedItemPresenter<FeedItem, V> extends BasePresenter<FeedItem, V> {

    public abstract void onCardClicked();
    public abstract void onBookMarkClicked();
    public abstract void onShareClicked();
    public abstract void onPositiveButtonClicked();
    public abstract void onNegativeButtonClicked();
}
