/*
 * A feed entry that holds a publisher banner view, set at construction to the given ad unit and
 * the medium-rectangle size, plus two flags that callers set to record whether an event was sent
 * and whether loading succeeded.
 */
package com.evnovex.pressengine.Model.FeedItems;

import com.evnovex.pressengine.Global.PhillyApplication;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.io.Serializable;

public class Ad extends FeedItem implements Serializable {

    /**
     * Built during field initialization with the application instance as its context, so it exists
     * before the constructor configures it.
     */
    private PublisherAdView mAdView = new PublisherAdView(PhillyApplication.getInstance());
    private boolean isSentEvent;
    private boolean isLoadSuccess;

    public Ad(String adUnit) {
        mAdView.setAdUnitId(adUnit);
        mAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
    }

    @Override
    public void initialize() {

    }

    public PublisherAdView getAdView() {
        return mAdView;
    }

    public void setAdView(PublisherAdView adView) {
        this.mAdView = adView;
    }

    public boolean isSentEvent() {
        return isSentEvent;
    }

    public void setSentEvent(boolean sentEvent) {
        isSentEvent = sentEvent;
    }

    public boolean isLoadSuccess() {
        return isLoadSuccess;
    }

    public void setLoadSuccess(boolean loadSuccess) {
        isLoadSuccess = loadSuccess;
    }

    @Override
    public FeedItemType whatAmI() {
        return FeedItemType.AD;
    }

    @Override
    public boolean equals(Object o) {
        // Returns false for every argument, even this same object.
        return false;
    }
}
