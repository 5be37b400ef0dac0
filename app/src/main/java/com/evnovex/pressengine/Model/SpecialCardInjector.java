/*
 * Inserts ad cards into a copy of a news feed and then loads banner ads one at a time. modifyFeed
 * places display ads, reusing ones the caller passes in, and native placeholders at 1-based
 * positions from the ad settings. When asked, it then starts a chain that walks the feed through
 * the shared pos cursor, loading each display ad and moving on only from that ad's load listener.
 * loadGeneration lets a new modifyFeed call stop an older chain from advancing.
 */
package com.evnovex.pressengine.Model;

import android.content.Context;
import android.text.TextUtils;

import com.evnovex.pressengine.Global.FAEventManager;
import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.Model.FeedItems.Ad;
import com.evnovex.pressengine.Model.FeedItems.AdSettingItem;
import com.evnovex.pressengine.Model.FeedItems.FeedItem;
import com.evnovex.pressengine.Model.FeedItems.FeedItemType;
import com.evnovex.pressengine.Model.FeedItems.NativeAdItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;
import java.util.List;

/**
* A place to inject Special Cards In Feed
 */


public class SpecialCardInjector {

    /**
     * Told about each banner ad that finishes loading, including ads from an earlier chain.
     */
    private AdsLoadSuccessCallBack adsLoadSuccessCallBack;
    /**
     * Receives the list of display ads, including any new ones, so the caller can pass them back
     * on later calls for reuse.
     */
    private BackUpAdsCallBack backUpAdsCallBack;
    private Context mContext;
    /**
     * Ad unit id given to new Ad items and to every banner request; set it through
     * configureCardLookup before modifyFeed.
     */
    private String adTag;
    /**
     * The feed copy most recently built; the loading chain reads ad items from it.
     */
    private List<FeedItem> modifiedFeed;
    /**
     * Index of the feed item the banner chain is handling now, shared between loadBannerAds and
     * the ad listeners.
     */
    private int pos;
    // Incremented each time the feed is modified, so callbacks from an earlier chain are ignored.
    private int loadGeneration;

    public interface AdsLoadSuccessCallBack{
        void notifyAdsLoadSuccess();
    }

    public interface BackUpAdsCallBack{
        void backUpAds(List<Ad> availableAds);
    }

    public SpecialCardInjector(Context context, BackUpAdsCallBack backUpAdsCallBack, AdsLoadSuccessCallBack adsLoadSuccessCallBack){
        mContext = context;
        this.backUpAdsCallBack = backUpAdsCallBack;
        this.adsLoadSuccessCallBack = adsLoadSuccessCallBack;
    }

    public void configureCardLookup(String adUnitId){

        adTag = adUnitId;
    }
    /**
     * Returns a new list and leaves currentFeed unchanged, but availableAds is modified when new
     * display ads are created. Settings are applied in list order, so an insertion moves every
     * later item down by one.
     */
    public List<FeedItem> modifyFeed(List<FeedItem> currentFeed, List<AdSettingItem> adSettings, List<Ad> availableAds, boolean adsHaveBeenLoaded){
        this.modifiedFeed = new ArrayList<>(currentFeed);
        loadGeneration++;

        boolean areAdsAvailable = availableAds.size() > 0;

        //Index of the next available ad to reuse
        int index = 0;
        //Current Size
        int currentFeedSize = modifiedFeed.size();

        if(currentFeedSize > 0 && adSettings.size() > 0){
            // Native placeholders get ids counting up from the feed size plus the number of
            // settings; with 10 items and 2 settings they would be 12, 13 and so on.
            int nativeAdFakeId = (currentFeedSize + adSettings.size());
            for(AdSettingItem adSetting : adSettings){
                // Positions are 1-based and compared with the size before any insertion, so with 5
                // items position 5 is allowed and position 6 is skipped.
                if(adSetting.getPosition() <= currentFeedSize){
                    if(TextUtils.equals(adSetting.getType(),"display")){
                        Ad ad = new Ad(adTag);
                        if(adSetting.getPosition() - 1 >= 0) {
                            // Reuses passed-in ads in order; once they run out, a fresh Ad is
                            // inserted and also appended to availableAds for later reuse.
                            if(areAdsAvailable&&!(index >= availableAds.size())) {
                                modifiedFeed.add(adSetting.getPosition() - 1, availableAds.get(index));
                                index++;
                            }
                            else{
                                modifiedFeed.add(adSetting.getPosition() - 1, ad);
                                availableAds.add(ad);
                            }
                        }
                    }
                    else{
                        // Native placeholders are added only while online, and setting types other
                        // than "display" and "native" are ignored.
                        if(Utils.isInternetOn(mContext) && TextUtils.equals(adSetting.getType(),"native")) {
                            NativeAdItem adItem = new NativeAdItem(nativeAdFakeId);
                            nativeAdFakeId++;
                            // Positions below 1 are skipped, because they would give a negative
                            // list index.
                            if(adSetting.getPosition() - 1 >= 0) {
                                modifiedFeed.add(adSetting.getPosition() - 1, adItem);
                            }
                        }
                    }

                }
            }


            // Only when the caller says ads should load does the ad list go to the backup callback
            // and the chain restart at the first item.
            if(adsHaveBeenLoaded) {
                backUpAdsCallBack.backUpAds(availableAds);
                pos = 0;
                loadBannerAds(pos);
            }


        }

        return modifiedFeed;
    }

    /**
     * Moves forward from position to the next display ad and starts loading it. The chain then
     * waits, and the ad's listener moves pos on. Non-ad items are skipped by recursing with ++pos,
     * so pos and position stay equal.
     */
    private void loadBannerAds(int position){
        // Reaching the end of the feed ends the chain.
        if(position >= modifiedFeed.size()){
            return;
        }
        else {

            FeedItem nextBannerAd = modifiedFeed.get(position);
            if (nextBannerAd.whatAmI() == FeedItemType.AD) {
                final Ad ad = (Ad) nextBannerAd;
                PublisherAdView publisherAdView = createBannerAdView(ad);
                // Attaching the view to the Ad item lets the feed show it once it has loaded.
                ad.setAdView(publisherAdView);
            } else {
                loadBannerAds(++pos);
            }
        }
    }

    private PublisherAdView createBannerAdView(final Ad ad){
        return loadBannerAd(ad, new PublisherAdView(mContext));
    }


    private PublisherAdView loadBannerAd(final Ad ad, PublisherAdView publisherAdView) {
        // Each banner asks for the medium rectangle size under the configured ad unit.
        publisherAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
        publisherAdView.setAdUnitId(adTag);
        // The request registers a fixed set of test device ids.
        PublisherAdRequest publisherAdRequest = new PublisherAdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("CDE0B89ED8DB69CD2B986E470DC63190")
                .addTestDevice("9B4688216747174B548531FF66FD51E1")
                .addTestDevice("C8E2C96CAAB7A4042E15CE449CDFFD2E").build();
        publisherAdView.loadAd(publisherAdRequest);
        // Captures the generation at request time, so a callback from a chain that a newer
        // modifyFeed replaced does not move the shared pos.
        final int generation = loadGeneration;
        publisherAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded(){
                super.onAdLoaded();
                ad.setLoadSuccess(true);
                // The success callback runs even for an outdated generation; only moving the chain
                // forward is guarded.
                adsLoadSuccessCallBack.notifyAdsLoadSuccess();
                if (generation == loadGeneration) {
                    loadBannerAds(++pos);
                }
            }

            @Override
            public void onAdOpened(){
                super.onAdClicked();
                // Opening an ad is logged as a touch on a display ad.
                FAEventManager.getInstance().recordAdDisplayAdTouch();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load marks the ad unsuccessful but still lets the chain go on to the
                // next ad.
                ad.setLoadSuccess(false);
                if (generation == loadGeneration) {
                    loadBannerAds(++pos);
                }
            }
        });
        return publisherAdView;
    }

}
