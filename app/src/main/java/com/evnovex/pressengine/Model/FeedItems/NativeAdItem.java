package com.evnovex.pressengine.Model.FeedItems;

import java.io.Serializable;

/**
 * A slot of the feed where the native ad SDK may place a sponsored card. Its id is made up by the
 * injector, so the adapter can tell the slots apart.
 */
public class NativeAdItem extends FeedItem implements Serializable {

    /**
     * Equality and hash rest only on this id, so two slots given the same id count as one slot.
     */
    public NativeAdItem(int fakeId) {
        mFeedItemId = fakeId;
    }

    @Override
    public FeedItemType whatAmI() {
        return FeedItemType.NATIVO_AD;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NativeAdItem && ((NativeAdItem) o).mFeedItemId == mFeedItemId;
    }

    @Override
    public int hashCode() {
        return mFeedItemId;
    }

    @Override
    public void initialize() {

    }
}
