// Stand-in for the Nativo native-ad SDK's entry point: no ad server is reached, so nothing is fetched
// and no ad is ever placed. placeAdInView answers false (the app then collapses the slot), and each
// slot the adapter wants an ad in is reported as no fill through onFail (never onReceiveAd).
package net.nativo.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import net.nativo.sdk.ntvadtype.landing.NtvLandingPageInterface;
import net.nativo.sdk.ntvcore.NtvSectionAdapter;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NativoSDK {
    private static NativoSDK instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> pendingFails = new HashSet<>();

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

    /**
     * Nothing is fetched: a slot the adapter wants an ad in gets no fill, told once through onFail,
     * posted to the main thread after the bind.
     */
    public void prefetchAdForSection(final String sectionUrl, final int index, final NtvSectionAdapter adapter,
                                     Map<String, String> targeting) {
        if (!adapter.shouldPlaceAdAtIndex(sectionUrl, index)) {
            return;
        }
        final String slot = System.identityHashCode(adapter) + " " + sectionUrl + " " + index;
        if (!pendingFails.add(slot)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                pendingFails.remove(slot);
                adapter.onFail(sectionUrl, index);
            }
        });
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
