/*
 * Drives a RecyclerView of mixed feed cards from a list of FeedItem. Each item's type is turned
 * into an integer view type, then into a layout and view holder, and each bind attaches a newly
 * built presenter whose model is that item. Sponsored slots go through the Nativo SDK instead:
 * every bind prefetches for the position, shouldPlaceAdAtIndex picks the slots, onReceiveAd
 * refreshes a slot once per item id, and onFail drops the slot and shifts the rating module. The
 * top-stories carousel holder is kept so its scroll position can be read and restored, and Ad
 * items receive resume, pause and destroy calls in bulk.
 */
package com.evnovex.pressengine.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnovex.pressengine.Global.FAEventManager;
import com.evnovex.pressengine.Global.SharedPreferencesManager;
import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.Model.FeedItems.Ad;
import com.evnovex.pressengine.Model.FeedItems.FeedItem;
import com.evnovex.pressengine.Model.FeedItems.FeedItemType;
import com.evnovex.pressengine.Model.FeedItems.NativeAdItem;
import com.evnovex.pressengine.Model.FeedItems.RatingModule;
import com.evnovex.pressengine.Presenters.AdItemPresenter;
import com.evnovex.pressengine.Presenters.ArticleItemNPPresenter;
import com.evnovex.pressengine.Presenters.ArticleItemPresenter;
import com.evnovex.pressengine.Presenters.FeedItemPresenter;
import com.evnovex.pressengine.Presenters.HeaderItemPresenter;
import com.evnovex.pressengine.Presenters.RatingModulePresenter;
import com.evnovex.pressengine.Presenters.TopStoriesPresenter;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.HomeTab.AdItemViewHolder;
import com.evnovex.pressengine.Views.HomeTab.ArticleItemNPViewHolder;
import com.evnovex.pressengine.Views.HomeTab.ArticleItemViewHolder;
import com.evnovex.pressengine.Views.HomeTab.BannerCustomNewsFeedHolder;
import com.evnovex.pressengine.Views.HomeTab.FeedItemViewHolder;
import com.evnovex.pressengine.Views.HomeTab.HeaderViewHolder;
import com.evnovex.pressengine.Views.HomeTab.NativoItemViewHolder;
import com.evnovex.pressengine.Views.HomeTab.RatingModuleViewHolder;
import com.evnovex.pressengine.Views.HomeTab.TopStoriesItemViewHolder;
import com.evnovex.pressengine.Views.Nativos.SponsoredContentActivity;

import java.util.ArrayList;
import java.util.List;

import net.nativo.sdk.NativoSDK;
import net.nativo.sdk.ntvadtype.NtvBaseInterface;
import net.nativo.sdk.ntvcore.NtvAdData;
import net.nativo.sdk.ntvcore.NtvSectionAdapter;

@SuppressWarnings("FieldCanBeLocal")
public class FeedItemAdapter extends RecyclerView.Adapter<FeedItemViewHolder> implements NtvSectionAdapter, BannerCustomNewsFeedHolder.CallBack {

    //Variables
    private String mSectionURL;
    /**
     * Saved carousel position, or -1 when none; setCurrentTopStoriesItem stores it and the next
     * bind of a top-stories card applies it.
     */
    private int topStoriesCurrentPosition = -1;
    private List<FeedItem> mFeed = new ArrayList<>();
    private boolean mIsTablet;
    /**
     * Only the most recently created top-stories holder is remembered; creating another replaces
     * it.
     */
    private TopStoriesItemViewHolder topStoriesItemViewHolder;

    //Objects
    private Context mContext;
    private RecyclerView mRecyclerView;
    /**
     * Items whose ad has already been received, matched by feed item id, so onReceiveAd refreshes
     * each slot once; updateFeed empties it.
     */
    private List<FeedItem> mAdsAvailables = new ArrayList<>();

    /**
     * The section URL is used in every SDK call, and the RecyclerView is handed to the SDK when
     * ads are placed.
     */
    public FeedItemAdapter(Context mContext, RecyclerView mRecyclerView, boolean mIsTablet, String mSectionURL) {
        this.mContext = mContext;
        this.mRecyclerView = mRecyclerView;
        this.mIsTablet = mIsTablet;
        this.mSectionURL = mSectionURL;
    }

    /**
     * Returns the live list, not a copy, so callers that edit it change what the adapter shows
     * without any notify call.
     */
    public List<FeedItem> getFeed() {
        if (mFeed == null) {
            mFeed = new ArrayList<>();
        }
        return mFeed;
    }

    /**
     * No bounds check: an index outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public FeedItem getFeedItem (int index) {return mFeed.get(index);}

    //Replaces the feed and forgets the ads already received
    public void updateFeed(List<FeedItem> feed) {
        mAdsAvailables.clear();
        // A null feed becomes an empty list, so getItemCount never sees null; the new list is not
        // announced to the RecyclerView here.
        mFeed = feed != null ? feed : new ArrayList<FeedItem>();
    }

    @Override
    @NonNull
    public FeedItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        FeedItemViewHolder feedItem = null;
        View itemView;
        // Cases match the numbers returned by getItemViewType; 2, 3 and 4 are never produced.
        switch (viewType) {
            case 0: //Article Cell
                itemView = inflater.inflate(R.layout.view_article_feed_card, viewGroup, false);
                feedItem = new ArticleItemViewHolder(itemView);
                break;

            case 1: //Article Cell - No Photo
                itemView = inflater.inflate(R.layout.view_article_feed_card_np, viewGroup, false);
                feedItem = new ArticleItemNPViewHolder(itemView);
                break;

            case 5: //Ad Cell
                itemView = inflater.inflate(R.layout.view_ad_feed_card, viewGroup, false);
                feedItem = new AdItemViewHolder(itemView);
                break;
            case 6: //Header Cell
                itemView = inflater.inflate(R.layout.view_header_card, viewGroup, false);
                feedItem = new HeaderViewHolder(itemView);
                break;

            case 7: //Top Stories Cell
                itemView = inflater.inflate(R.layout.layout_custom_carousel, viewGroup, false);
                feedItem = new TopStoriesItemViewHolder(itemView);
                // Kept so getCurrentTopStoriesItem and onBindViewHolder can reach the carousel.
                topStoriesItemViewHolder = (TopStoriesItemViewHolder) feedItem;
                break;

            case 8: //Rating Module
                itemView = inflater.inflate(R.layout.layout_rating_module, viewGroup, false);
                feedItem = new RatingModuleViewHolder(itemView);
                break;

            case 9: //Nativo Cell
                itemView = inflater.inflate(R.layout.view_nativo_article_feed_card, viewGroup, false);
                feedItem = new NativoItemViewHolder(itemView);
                break;

            case 10: //Custom Banner Cell
                itemView = inflater.inflate(R.layout.banner_custom_news_feed, viewGroup, false);
                // The adapter is the banner's callback, so dismissing the banner reaches
                // removeBannerCustomFeed.
                feedItem = new BannerCustomNewsFeedHolder(itemView, this);
                break;
        }

        return feedItem;
    }

    @Override
    public void onBindViewHolder(@NonNull FeedItemViewHolder feedItemViewHolder, int position) {
        // Runs on every bind whatever the card type, with this adapter as the NtvSectionAdapter
        // whose callbacks below answer the SDK.
        NativoSDK.getInstance().prefetchAdForSection(mSectionURL, position, FeedItemAdapter.this, null);
        switch (getItemViewType(position)) {
            case 7: //Top Stories Cell
                // The saved position is pushed into the carousel before binding, and only if one
                // was set and the holder exists.
                if(topStoriesCurrentPosition>-1 && topStoriesItemViewHolder !=null){
                    topStoriesItemViewHolder.setCurrentPosition(topStoriesCurrentPosition);
                }
                feedItemViewHolder.bindPresenter(generatePresenter(position));
                break;
            case 9: //Nativo Cell
                // Sponsored cards get no presenter; the SDK fills the view and reports whether an
                // ad was placed.
                boolean isAdPresent = NativoSDK.getInstance().placeAdInView(feedItemViewHolder.itemView, mRecyclerView, mSectionURL, position, FeedItemAdapter.this, null);
                setVisibility(feedItemViewHolder.itemView,isAdPresent);
                break;
            case 10: //Custom Banner Cell: no presenter to bind
                break;
            default:
                // Reached only for types 0, 1, 5, 6 and 8, which getCorrectPresenter all maps, so
                // the presenter is never null here.
                feedItemViewHolder.bindPresenter(generatePresenter(position));
                break;
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull FeedItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof AdItemViewHolder) {
            AdItemViewHolder adItemViewHolder = ((AdItemViewHolder)holder);
            // The display event fires once per attach, and only for a loaded ad; the detach
            // handler clears the flag so a later reattach records again.
            if (adItemViewHolder.getAd().isLoadSuccess() && !adItemViewHolder.getAd().isSentEvent()) {
                adItemViewHolder.getAd().setSentEvent(true);
                FAEventManager.getInstance().recordAdDisplayAdView();
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull FeedItemViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof AdItemViewHolder) ((AdItemViewHolder)holder).getAd().setSentEvent(false);
    }

    @Override
    public void onViewRecycled(@NonNull FeedItemViewHolder holder) {
        super.onViewRecycled(holder);

        // Clearing the card before unbinding means a reused holder shows no leftovers from its
        // previous item.
        holder.resetCard();
        holder.unbindPresenter();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Only children still attached to the RecyclerView are reset; holders already in the
        // recycled pool were cleared in onViewRecycled.
        for(int i=0;i<recyclerView.getChildCount();i++){
            View view = recyclerView.getChildAt(i);
            FeedItemViewHolder viewHolder = (FeedItemViewHolder) recyclerView.getChildViewHolder(view);
            viewHolder.resetCard();
        }
    }

    @Override
    public int getItemCount() {
        return mFeed.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any item type not listed falls through to 0, the photo article card. Example: a HEADER
        // item gives 6, which creates a HeaderViewHolder and binds a HeaderItemPresenter.
        FeedItem feedItem = mFeed.get(position);

        switch (feedItem.whatAmI()) {
            case ARTICLE:
                return 0;

            case ARTICLE_NP:
                return 1;

            case AD:
                return 5;

            case HEADER:
                return 6;

            case TOP_STORIES:
                return 7;

            case RATING:
                return 8;

            case NATIVO_AD:
                return 9;

            case BANNER_CUSTOM_NEWS_FEED:
                return 10;
        }

        return 0;
    }

    /**
     * Types 9 and 10 have no case and return null; onBindViewHolder never asks for those types.
     */
    private FeedItemPresenter getCorrectPresenter(int position) {
        FeedItemPresenter presenter = null;
        switch (getItemViewType(position)) {
            case 0: //Article Cell
                presenter = new ArticleItemPresenter(mContext);
                break;
            case 1: //Article Cell - No Photo
                presenter = new ArticleItemNPPresenter();
                break;
            case 5: //Ad Cell
                presenter = new AdItemPresenter();
                break;
            case 6: //Header Cell
                presenter = new HeaderItemPresenter();
                break;
            case 7: //Top Stories Cell
                presenter = new TopStoriesPresenter();
                break;
            case 8: //Rating Module
                presenter = new RatingModulePresenter();
                break;
        }
        return presenter;
    }

    @Override
    public boolean shouldPlaceAdAtIndex(String pageUrl, int index) {
        // Only NATIVO_AD items take sponsored content; the index must lie inside the feed.
        return mFeed.get(index).whatAmI() == FeedItemType.NATIVO_AD;
    }

    @Override
    public void hasbuiltView(View view, NtvBaseInterface ntvBaseInterface, NtvAdData ntvAdData) {
    }

    @Override
    public Class<?> registerLayoutClassForIndex(int index, NtvAdData.NtvAdTemplateType ntvAdTemplateType) {
        return null;
    }


    @Override
    public void needsDisplayLandingPage(String pageUrl, int campaignID) {
        //open the sponsored content screen
        if (Utils.isInternetOn(mContext)) {
            mContext.startActivity(new Intent(mContext, SponsoredContentActivity.class)
                    .putExtra("SECTION_URL", mSectionURL)
                    .putExtra("CAMPAIGN_ID", campaignID));
        }
    }

    @Override
    public void needsDisplayClickOutURL(String pageUrl, String urlToShow) {
        // Offline clicks are dropped; online ones open inside the app rather than in another app.
        if (Utils.isInternetOn(mContext)) {
            //open in internal webview
            Utils.openInternalWebView(mContext, urlToShow, false);
        }
    }

    @Override
    public void onReceiveAd(String pageURL, int index, NtvAdData ntvAdData) {

        // Example: the first ad for the item at index 3 stores that item and rebinds position 3,
        // where placeAdInView fills it; later callbacks for an item with the same id change
        // nothing until updateFeed clears the set.
        FeedItem feedItem = mFeed.get(index);

        if (!isAdsExist(feedItem)) {
            mAdsAvailables.add(feedItem);
            notifyItemChanged(index);
        }
    }

    /**
     * Linear search by feed item id.
     */
    private boolean isAdsExist(FeedItem fd) {
        for (FeedItem fdData : mAdsAvailables) {
            if (fdData.getFeedItemId() == fd.getFeedItemId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The ad failed to load: its slot is removed from the feed and the rating module is re-added.
     */
    @Override
    public void onFail(String pageURL, int index) {
        FeedItem feedItem = mFeed.get(index);
        if (feedItem instanceof NativeAdItem) {
            // Stays -1 unless the stored preference says a rating module is shown, in which case
            // it is the module's first index.
            int positionRatingModule = -1;
            if (SharedPreferencesManager.getInstance().hasRatingModule()) {
                positionRatingModule = getPositionRatingModule();
            }

            // The failed index is placed into a detached card inflated just for this call, not
            // into any on-screen holder.
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_nativo_article_feed_card, mRecyclerView, false);

            NativoSDK.getInstance().placeAdInView(view, mRecyclerView, mSectionURL, index, this, null);
            // Every item after the failed slot moves down one position.
            mFeed.remove(index);

            if (positionRatingModule != -1) {
                // Only a module below the removed slot is affected. Example with 10 items, ad at 3
                // and module at 8: removing the ad moves the module to 7, it is removed there, and
                // a new one is added at min(8, 8), so it ends at index 8 of the shorter list.
                if (index < positionRatingModule) {
                    mFeed.remove((positionRatingModule - 1));
                    // add accepts an index up to size, inclusive: a card that was last stays last.
                    mFeed.add(Math.min(positionRatingModule, getItemCount()), new RatingModule());
                }
            }

            // Several positions shift, so the whole list is refreshed.
            notifyDataSetChanged();
        }
    }

    /**
     * Index of the first RATING item, or -1 if there is none.
     */
    private int getPositionRatingModule() {
        int position = -1;

        for (int i = 0; i < mFeed.size(); i++) {
            if (mFeed.get(i).whatAmI() == FeedItemType.RATING) {
                position = i;
                break;
            }
        }

        return position;
    }

    /**
     * Sets the card to full width, content height and feed_card_margin on all sides. On phones an
     * empty slot is hidden with zero size and margins so it takes no space; on tablets it stays
     * visible even when empty. The cast holds because RecyclerView child params extend
     * MarginLayoutParams.
     */
    public void setVisibility(View view, boolean hasView){
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int marginHeight = (int) mContext.getResources().getDimension(R.dimen.feed_card_margin);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.setMargins(marginHeight, marginHeight, marginHeight, marginHeight);
        view.setVisibility(View.VISIBLE);

        if(!mIsTablet && !hasView){ //not tablet and no adapterAds
            view.setVisibility(View.GONE);
            lp.setMargins(0,0,0,0);
            lp.height = 0;
            lp.width =0;
        }
        view.setLayoutParams(lp);
    }


    /**
     * -1 until a top-stories holder has been created.
     */
    public int getCurrentTopStoriesItem(){
        if(topStoriesItemViewHolder !=null) {
            return topStoriesItemViewHolder.getCurrentPosition();
        }else{
            return -1;
        }
    }

    /**
     * Only stores the value; the next bind of the top-stories card applies it.
     */
    public void setCurrentTopStoriesItem(int currentTopStoriesItem) {
        topStoriesCurrentPosition = currentTopStoriesItem;
    }

    /**
     * A new presenter is built on every bind.
     */
    private FeedItemPresenter generatePresenter(int position){
        FeedItem feedItem = mFeed.get(position);
        FeedItemPresenter presenter = getCorrectPresenter(position);
        presenter.setModel(feedItem);
        return presenter;
    }

    /**
     * Walks the whole feed, including off-screen items; only Ad items are touched.
     */
    public void resumeAds() {
        List<FeedItem> feedItems = getFeed();
        for (FeedItem item : feedItems) {
            if (item instanceof Ad) {
                ((Ad) item).getAdView().resume();
            }
        }
    }

    /**
     * Same walk as resumeAds, pausing each Ad item's view.
     */
    public void pauseAds() {
        List<FeedItem> feedItems = getFeed();
        for (FeedItem item : feedItems) {
            if (item instanceof Ad) {
                ((Ad) item).getAdView().pause();
            }
        }
    }

    /**
     * Same walk, destroying each Ad item's view; they are not removed from the list.
     */
    public void destroyAds() {
        List<FeedItem> feedItems = getFeed();
        for (FeedItem item : feedItems) {
            if (item instanceof Ad) {
                ((Ad) item).getAdView().destroy();
            }
        }
    }

    /**
     * Removes the custom banner at the top of the feed.
     */
    @Override
    public void removeBannerCustomFeed() {
        // Removes whatever item sits at index 0 and throws on an empty feed.
        getFeed().remove(0);
        notifyDataSetChanged();
    }
}
