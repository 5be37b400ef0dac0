// Stand-in for the AdMarvel SDK's Utils (com.admarvel.android.ads.Utils): only the error reason
// that the ad callbacks carry.
package com.admarvel.android.ads;

public class Utils {

    public enum ErrorReason {
        NO_AD_FOUND
    }
}
