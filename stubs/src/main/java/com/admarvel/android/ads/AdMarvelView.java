// Stand-in for the AdMarvel SDK's banner view (com.admarvel.android.ads.AdMarvelView): a plain
// empty box that fetches nothing and answers every ad request with "no fill".
package com.admarvel.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

public class AdMarvelView extends FrameLayout {

    public interface AdMarvelViewListener {
        void onClickAd(AdMarvelView view, String clickUrl);

        void onFailedToReceiveAd(AdMarvelView view, int errorCode, Utils.ErrorReason reason);

        void onReceiveAd(AdMarvelView view);

        void onRequestAd(AdMarvelView view);

        void onClose();

        void onExpand();
    }

    private AdMarvelViewListener listener;

    public AdMarvelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisableAnimation(boolean disable) {
    }

    public void setListener(AdMarvelViewListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks run on the caller's thread before this returns, with error code 0 (the
     * ordinal); the real SDK answers once its network request ends.
     */
    public void requestNewAd(Map<String, String> targetParams, String partnerId, String siteId) {
        if (listener != null) {
            listener.onRequestAd(this);
            listener.onFailedToReceiveAd(this, Utils.ErrorReason.NO_AD_FOUND.ordinal(), Utils.ErrorReason.NO_AD_FOUND);
        }
    }
}
