// Stand-in for the AdMarvel SDK's interstitial loader (com.admarvel.android.ads
// .AdMarvelInterstitialAds): fetches nothing and answers every request with "no fill".
package com.admarvel.android.ads;

import android.content.Context;

import java.util.Map;

public class AdMarvelInterstitialAds {

    public interface AdMarvelInterstitialAdListener {
        void onReceiveInterstitialAd(SDKAdNetwork network, String publisherId, AdMarvelAd ad);

        void onFailedToReceiveInterstitialAd(SDKAdNetwork network, String publisherId, int errorCode,
                Utils.ErrorReason reason);

        void onCloseInterstitialAd();

        void onRequestInterstitialAd();

        void onAdmarvelActivityLaunched(AdMarvelActivity activity);

        void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity activity);
    }

    private AdMarvelInterstitialAdListener listener;

    public AdMarvelInterstitialAds(Context context, int textFontColor, int textBorderColor,
            int textBackgroundColor, int backgroundColor) {
    }

    public void setListener(AdMarvelInterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the AdMarvel SDK, which requests an ad from its server, this stub calls back at once
     * on the caller's thread, and only if a listener is set.
     */
    public void requestNewInterstitialAd(Context context, Map<String, String> targetParams, String partnerId,
            String siteId) {
        if (listener != null) {
            listener.onRequestInterstitialAd();
            listener.onFailedToReceiveInterstitialAd(SDKAdNetwork.ADMARVEL, siteId,
                    Utils.ErrorReason.NO_AD_FOUND.ordinal(), Utils.ErrorReason.NO_AD_FOUND);
        }
    }

    public void displayInterstitial(Context context, SDKAdNetwork network, String publisherId, AdMarvelAd ad) {
    }
}
