// Stand-in for the AdMarvel SDK's initialisation callback (com.admarvel.android.ads.AdMarvelInitializeListener).
package com.admarvel.android.ads;

public interface AdMarvelInitializeListener {
    void onInitialized(SDKAdNetwork network);
}
