package com.evnovex.pressengine.Model.FeedItems;

import java.io.Serializable;

/**
 * The "rate the app" card of the home feed; it holds no data, its dialogue lives in
 * RatingModulePresenter.
 */
public class RatingModule extends FeedItem implements Serializable {

    @Override
    public FeedItemType whatAmI() {
        return FeedItemType.RATING;
    }

    @Override
    public boolean equals(Object o) {
        // Every rating card equals every other and all share one hash, since the card carries no
        // data.
        return o instanceof RatingModule;
    }

    @Override
    public int hashCode() {
        return RatingModule.class.hashCode();
    }

    @Override
    public void initialize() {

    }
}
