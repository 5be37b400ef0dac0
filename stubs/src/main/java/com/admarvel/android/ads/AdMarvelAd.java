// Stand-in for the AdMarvel SDK's received ad (com.admarvel.android.ads.AdMarvelAd).
package com.admarvel.android.ads;

public class AdMarvelAd {

    private String clickUrl;

    public String getClickURL() {
        return clickUrl;
    }
}
