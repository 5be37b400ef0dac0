// Stand-in for the AdMarvel SDK's ad network names (com.admarvel.android.ads.SDKAdNetwork).
package com.admarvel.android.ads;

public enum SDKAdNetwork {
    ADMARVEL, MEDIALETS
}
