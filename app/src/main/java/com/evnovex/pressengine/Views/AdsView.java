/*
 * Wraps one Google Publisher medium-rectangle ad. onCreateView inflates the ads layout, builds the
 * ad view and starts a request. The listener shows the container with the ad on success and hides
 * it on failure. When registered as a lifecycle observer, the view pauses, resumes and destroys
 * the ad with its owner's lifecycle.
 */
package com.evnovex.pressengine.Views;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evnovex.pressengine.Global.FAEventManager;
import com.evnovex.pressengine.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class AdsView extends LinearLayout implements LifecycleObserver {
    private Activity mActivity;
    private PublisherAdView mAdView;
    private View adContainer;
    private View adsViewContainer;

    public AdsView(Activity activity) {
        super(activity);
        this.mActivity = activity;
    }

    /**
     * Must run before any lifecycle callback acts, since it creates mAdView and the containers
     * those callbacks read.
     */
    public View onCreateView(String unitId) {
        View myView = mActivity.getLayoutInflater().inflate(R.layout.ads_view, null);
        adsViewContainer = myView.findViewById(R.id.ads_view);
        adContainer = myView.findViewById(R.id.adViewContainer);
        loadAds(unitId);
        return myView;
    }

    private void loadAds(String unitId) {
        mAdView = new PublisherAdView(mActivity);
        // Fall back to a default ad unit when none is given
        String adUnitId = TextUtils.isEmpty(unitId) ? "YOUR_AD_UNIT_ID" : unitId;
        mAdView.setAdUnitId(adUnitId);
        mAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB") // samsung s7 edge
                .addTestDevice("CDE0B89ED8DB69CD2B986E470DC63190") // samsung s7
                .addTestDevice("9B4688216747174B548531FF66FD51E1") // samsung s6
                .addTestDevice("C8E2C96CAAB7A4042E15CE449CDFFD2E") // nexus 5
                .build();

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ((RelativeLayout) adContainer).removeAllViews();
                ((RelativeLayout) adContainer).addView(mAdView);
                adsViewContainer.setVisibility(VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Failed loads hide the whole ads block instead of leaving an empty slot.
                adsViewContainer.setVisibility(GONE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Opening an ad is the only interaction recorded as an analytics touch.
                FAEventManager.getInstance().recordAdDisplayAdTouch();
            }

        });
        mAdView.loadAd(adRequest);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        // Resumes only while the block is visible, so an ad that failed to load is not resumed.
        if (mAdView != null && adsViewContainer.getVisibility() == View.VISIBLE) {
            mAdView.resume();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
            // Clearing the reference makes later pause and resume calls no-ops after destruction.
            mAdView = null;
        }
    }
}
