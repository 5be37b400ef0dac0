// Stand-in for the Nativo native-ad SDK's entry point: no ad server is reached, so nothing is fetched
// and no ad is ever placed. placeAdInView answers false (the app then collapses the slot); the SDK
// never calls the NtvSectionAdapter back (no onReceiveAd, no onFail).
package net.sydalor.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import net.sydalor.sdk.ntvadtype.landing.NtvLandingPageInterface;
import net.sydalor.sdk.ntvcore.NtvSectionAdapter;

import java.util.Map;

public class NativoSDK {
    private static NativoSDK instance;

    private NativoSDK() {
    }

    public static synchronized NativoSDK getInstance() {
        if (instance == null) {
            instance = new NativoSDK();
        }
        return instance;
    }

    /** Nothing to set up: no ad server is contacted. */
    public void init(Context context) {
    }

    /** No ad views run, so there is nothing to resume or pause. */
    public void onResume() {
    }

    public void onPause() {
    }

    /** Nothing is fetched. */
    public void prefetchAdForSection(String sectionUrl, int index, NtvSectionAdapter adapter,
                                     Map<String, String> targeting) {
    }

    /** No ad: the view is left as it is and false is returned. */
    public boolean placeAdInView(View view, ViewGroup container, String sectionUrl, int index,
                                 NtvSectionAdapter adapter, Map<String, String> targeting) {
        return false;
    }

    /** No ad was placed, so there is no sponsored page to fill: the landing page is left as it is. */
    public void initLandingPage(Activity activity, String sectionUrl, int campaignId,
                                NtvLandingPageInterface landingPage) {
    }
}
