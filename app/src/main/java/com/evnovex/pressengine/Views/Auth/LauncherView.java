package com.evnovex.pressengine.Views.Auth;

/**
 * The first screen, told by LauncherPresenter whether the reader may enter the app.
 */
public interface LauncherView {
    /**
     * A Play subscription of this app is purchased.
     */
    void onSubscription();

    /**
     * The stored subscriber log-in is still active.
     */
    void onSubscriberActive();

    /**
     * Neither a purchase nor an active subscriber: the reader has to log in or subscribe.
     */
    void onSubscriberInactive();
}
