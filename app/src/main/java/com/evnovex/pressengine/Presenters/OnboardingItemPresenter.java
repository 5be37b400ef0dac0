/*
 * Adds a required card-click hook to BasePresenter for onboarding card presenters.
 */
package com.evnovex.pressengine.Presenters;

public abstract class OnboardingItemPresenter<FeedItem, V> extends BasePresenter<FeedItem, V> {

    public abstract void onCardClicked();
}
