/*
 * An AdMarvel banner view that also owns an interstitial ad object and registers itself as the
 * listener for both. requestAdDownload stores the analytics session, may request one interstitial
 * after a random draw against a configured chance, and then always requests a banner. A received
 * interstitial is reported to the session and displayed. The SDK activities that show it are
 * remembered so that closing the interstitial can finish them. The static onStart and onStop only
 * toggle a flag shared by all instances.
 */
package com.peltador.pressenginelib.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

import com.admarvel.android.ads.AdMarvelActivity;
import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelInitializeListener;
import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.admarvel.android.ads.AdMarvelVideoActivity;
import com.admarvel.android.ads.AdMarvelView;
import com.admarvel.android.ads.SDKAdNetwork;
import com.admarvel.android.ads.Utils;
import com.peltador.pressenginelib.ExternalResources;
import com.peltador.pressenginelib.analytics.AnalyticSession;

import java.util.HashMap;
import java.util.Random;

public class AdView extends AdMarvelView implements AdMarvelView.AdMarvelViewListener,AdMarvelInterstitialAds.AdMarvelInterstitialAdListener {
	private static final String TAG = "AdView";
	private AdMarvelInterstitialAds adMarvelInterstitialAds;
	/**
	 * Set when an interstitial is requested and never reset, so each AdView asks for at most one
	 * interstitial in its lifetime.
	 */
	private boolean showedInterstitial = false;
	private AnalyticSession analyticSession;
	private AdMarvelActivity adMarvelActivity;
	private AdMarvelVideoActivity adMarvelVideoActivity;
	/**
	 * Shared by every AdView: onStart sets it and onStop clears it; the Activity arguments are not
	 * used.
	 */
	private static boolean isSessionActive = false;
	private static Random randomGenerator = new Random();
	/**
	 * Read only in the constructor, so changing it affects only views created afterwards.
	 */
	public static boolean disableAdAnimations = true;

	public AdView(Context context, AttributeSet attr) throws Exception {
		super(context, attr);
		this.setDisableAnimation(disableAdAnimations);
		this.setVerticalFadingEdgeEnabled(false);
		this.setHorizontalFadingEdgeEnabled(false);
		// With the view as its own listener, banner events arrive at the onClickAd, onReceiveAd
		// and related methods below.
		this.setListener(this);
		//ADMARVEL ADS		
		adMarvelInterstitialAds = new AdMarvelInterstitialAds(context,
				0, 0x00726D6D, 0x0000FF00,
				0);
		adMarvelInterstitialAds.setListener(this);
	}
	
	private static HashMap<SDKAdNetwork, String> getPublisherIds() {
		HashMap<SDKAdNetwork, String> publisherIds = new HashMap<SDKAdNetwork, String>();
		publisherIds.put(SDKAdNetwork.MEDIALETS, "");
		return publisherIds;
	}
	
	private static class AdInitListerner implements AdMarvelInitializeListener {
		@Override
		public void onInitialized(SDKAdNetwork arg0) {
		}
	}
	
	public static void onStart(Activity activity) {
		try {
			if(!isSessionActive) {
				isSessionActive = true;
			}
		} catch(Exception e) {
			
		}
	}

	public static void onStop(Activity context) {
		try {
			if(isSessionActive) {
				isSessionActive = false;
			}
		} catch(Exception e) {
			
		}
	}
	
	/**
	 * Only landscape with landscape ads turned off hides the view, as GONE so it takes no layout
	 * space, and returns true. Any other orientation makes it visible again and returns false.
	 */
	public boolean hideIfInLandscape(int orientation) {
		boolean hidden = false;
		if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if(ExternalResources.isShowAdsInLandscape()) {
				this.setVisibility(View.VISIBLE);
			} else {
				this.setVisibility(View.GONE);
				hidden = true;
			}
		} else {
			this.setVisibility(View.VISIBLE);
		}
		return hidden;
	}
	
	public void requestAdDownload(String siteId,String admarvelInterstitialid,AnalyticSession analyticSession) {
		this.analyticSession = analyticSession;
		HashMap<String, String> targetParams = new HashMap<String, String>();
		String partnerId = ExternalResources.getAdmarvelPartnerId();
		// nextInt(100) gives 0 to 99. Because the test is <=, a chance of 30 passes on draws 0
		// through 30, which is 31 of 100 values, and a chance of 0 still passes on a draw of 0.
		double randValue = randomGenerator.nextInt(100);
		double chancePercent = ExternalResources.getAdmarvelInterstitialChancePrecent();
		// A null or empty interstitial id skips the interstitial without using the draw.
		if(admarvelInterstitialid != null && admarvelInterstitialid.length() > 0 && randValue <= chancePercent) {
			if(!this.showedInterstitial) {
				this.showedInterstitial = true;
				this.adMarvelInterstitialAds.requestNewInterstitialAd(this.getContext(), targetParams, partnerId,admarvelInterstitialid);
			}
		}
		// The banner is requested on every call, whether or not an interstitial was, and uses the
		// same partner id and target map.
		this.requestNewAd(targetParams, partnerId,siteId);
	}

	@Override
	public void onClickAd(AdMarvelView arg0, String ClickUrl) {
		// Clicks that arrive before requestAdDownload has supplied a session are not reported.
		if(this.analyticSession != null) {
			this.analyticSession.reportAdClicked(ClickUrl);
		}
	}

	@Override
	public void onFailedToReceiveAd(AdMarvelView arg0, int arg1, Utils.ErrorReason arg2) {
		//Ignore
	}

	@Override
	public void onReceiveAd(AdMarvelView arg0) {
		//Ignore
	}

	@Override
	public void onRequestAd(AdMarvelView arg0) {
		//Ignore
	}
	
	@Override
	public void onAdmarvelActivityLaunched(AdMarvelActivity arg0) {
		// Kept so that onCloseInterstitialAd can finish the activity the SDK opened for the
		// interstitial.
		this.adMarvelActivity = arg0;
	}

	@Override
	public void onCloseInterstitialAd() {
		// The plain activity is checked first, so if both were recorded only it is finished.
		// Neither reference is cleared afterwards.
		if(this.adMarvelActivity != null) {
			this.adMarvelActivity.finish();
		} else if(this.adMarvelVideoActivity != null) {
			this.adMarvelVideoActivity.finish();
		}
	}

	@Override
	public void onFailedToReceiveInterstitialAd(SDKAdNetwork arg0, String arg1,int arg2, Utils.ErrorReason arg3) {
		//Ignore
	}

	@Override
	public void onReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork, String publisherid, AdMarvelAd adMarvelAd) {
		if(this.adMarvelInterstitialAds != null) {
			if(this.analyticSession != null) {
				// The ad is reported as shown, with its click URL, before display is requested.
				this.analyticSession.reportAdInterstitialShown(adMarvelAd.getClickURL());
			}
			this.adMarvelInterstitialAds.displayInterstitial(this.getContext(),sdkAdNetwork,publisherid, adMarvelAd);
		}
		
	}

	@Override
	public void onRequestInterstitialAd() {
		//Ignore
	}

	@Override
	public void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity arg0) {
		this.adMarvelVideoActivity = arg0;
	}

	@Override
	public void onClose() {
		//Ignore
	}

	@Override
	public void onExpand() {
		//Ignore
	}
}
