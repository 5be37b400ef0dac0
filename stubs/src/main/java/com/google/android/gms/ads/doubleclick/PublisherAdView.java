// Stand-in for Google Mobile Ads' DFP PublisherAdView. Nothing is fetched. Chosen behaviour: every
// loadAd() "fills": on the next turn of the main looper the view shows a plain placeholder box of the
// first ad size (light grey, the word "Ad") and then calls AdListener.onAdLoaded(). Being posted, it
// reaches a listener set just after loadAd (the feed's SpecialCardInjector) as well as one set before
// (the article's AdsView), so both show the box. Without an ad size or ad unit id it calls
// onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST). A destroyed view loads nothing.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout {
    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdSize[] adSizes;
    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The request is ignored; the real view sends it, with its test devices, to the ad server.
     */
    public void loadAd(PublisherAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (adSizes == null || adSizes.length == 0 || adUnitId == null) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                    }
                    return;
                }
                showPlaceholder(adSizes[0]);
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    private void showPlaceholder(AdSize size) {
        TextView box = new TextView(getContext());
        box.setText("Ad");
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
        box.setTextColor(Color.rgb(0x44, 0x44, 0x44));
        removeAllViews();
        addView(box, new LayoutParams(size.getWidthInPixels(getContext()), size.getHeightInPixels(getContext())));
    }

    /** No refresh or video runs in the placeholder, so there is nothing to pause or resume. */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
        removeAllViews();
    }
}
