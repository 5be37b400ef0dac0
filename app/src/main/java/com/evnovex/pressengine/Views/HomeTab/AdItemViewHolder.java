/*
 * Shows a publisher ad inside a feed card: loadAd moves the ad view held by the Ad into the card
 * layout, centered, and resumes it, while resetCard pauses it and clears the Ad's sent-event flag.
 */
package com.evnovex.pressengine.Views.HomeTab;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evnovex.pressengine.Model.FeedItems.Ad;
import com.evnovex.pressengine.R;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

/**
 * This class represent for Ad View Holder
 * This class is base on the RecyclerView.ViewHolder,
 *
 * @implements AdvertView
 */


public class AdItemViewHolder extends FeedItemViewHolder implements AdvertView {

    /**
     * Publisher AD View
     */
    private PublisherAdView mAdView;
    /**
     * card layout
     */
    private RelativeLayout cardLayout;

    public Ad getAd() {
        return ad;
    }

    public void setAd(Ad ad) {
        this.ad = ad;
    }

    /**
     * Ad object
     */
    private Ad ad;

    public AdItemViewHolder(View v) {
        super(v);

        cardLayout = (RelativeLayout) v.findViewById(R.id.card_layout);
    }

    @Override
    public void loadAd(Ad ad) {
        this.ad = ad;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        mAdView = ad.getAdView();
        // The card holds only the ad view, so earlier content is cleared first.
        if (cardLayout.getChildCount() > 0) {
            cardLayout.removeAllViews();
        }
        // A view can have only one parent, so the ad view is detached from any earlier card;
        // addView would otherwise throw.
        if (mAdView.getParent() != null) {
            ViewGroup adViewParent = (ViewGroup) mAdView.getParent();
            adViewParent.removeView(mAdView);
        }
        cardLayout.addView(mAdView, params);
        mAdView.resume();
    }

    @Override
    public void resetCard() {
        // Acts only after loadAd has set mAdView.
        if (mAdView != null) {
            ad.setSentEvent(false);
            mAdView.pause();
        }
    }
}
