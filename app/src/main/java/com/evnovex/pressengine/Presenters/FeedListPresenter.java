/*
 * Builds and shows the rows of one category's feed, driven from two sides: the view's bind and
 * unbind calls, and callbacks from DataModelController, where the presenter registers for its
 * category on each bind. On bind it either asks for a fresh feed or rebuilds from the articles
 * already stored, and it compares them with shownArticles to skip needless rebuilds. Every rebuild
 * goes through showArticles: it copies the articles, buildFeed orders the rows and
 * SpecialCardInjector adds the ad slots, and then updateView hands a filtered copy to the view.
 * While bound, the presenter also listens on the Otto bus for card taps.
 */
package com.evnovex.pressengine.Presenters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.evnovex.pressengine.Events.CardClickInfo;
import com.evnovex.pressengine.Events.CardClickedEvent;
import com.evnovex.pressengine.Events.DisplayLoadingDialogEvent;
import com.evnovex.pressengine.Events.StartActEvent;
import com.evnovex.pressengine.Global.Constants;
import com.evnovex.pressengine.Global.FAEventManager;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Global.PrefsDebugModeManager;
import com.evnovex.pressengine.Global.SharedPreferencesManager;
import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.Model.AdSettingModelController;
import com.evnovex.pressengine.Model.Auth0Model.TokenModel;
import com.evnovex.pressengine.Model.CategoryItem;
import com.evnovex.pressengine.Model.DataModelController;
import com.evnovex.pressengine.Model.FeedItems.Ad;
import com.evnovex.pressengine.Model.FeedItems.Article;
import com.evnovex.pressengine.Model.FeedItems.BannerCustomNewsFeed;
import com.evnovex.pressengine.Model.FeedItems.FeedItem;
import com.evnovex.pressengine.Model.FeedItems.Header;
import com.evnovex.pressengine.Model.FeedItems.RatingModule;
import com.evnovex.pressengine.Model.FeedItems.TopStories;
import com.evnovex.pressengine.Model.SpecialCardInjector;
import com.evnovex.pressengine.Networking.NetworkController;
import com.evnovex.pressengine.Views.HomeTab.FeedListView;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The presenter of one category's feed list, the Home tab ("Latest Headlines") above all. It asks
 * the data model for the feed, turns the stored articles into the rows of the list (customize
 * banner, top-stories carousel, header, article cards, rating card and ad slots) and hands them to
 * the view.
 */
public class FeedListPresenter extends BasePresenter<List<FeedItem>, FeedListView>
        implements SpecialCardInjector.BackUpAdsCallBack, SpecialCardInjector.AdsLoadSuccessCallBack {

    /**
     * The rating card comes after this many rows of article cards.
     */
    private static final int RATING_MODULE_ROWS = 5;

    /**
     * Fixed for the presenter's life; its title decides home feed against category feed everywhere
     * in this class.
     */
    private final CategoryItem mCategory;
    private final Context mContext;
    private final Bus communicationBus = PhillyApplication.eventBus;
    private final FAEventManager faEventManager = FAEventManager.getInstance();
    /**
     * Made once with this presenter as both ad callback, so backUpAds and notifyAdsLoadSuccess
     * come back here.
     */
    private final SpecialCardInjector specialCardInjector;

    /**
     * Banner ads made for earlier lists, reused by the next one.
     */
    private List<Ad> availableAds = new ArrayList<>();
    /**
     * The articles the current list was built from, to see whether the stored feed changed.
     */
    private List<Article> shownArticles = new ArrayList<>();
    /**
     * Keeps register and unregister on the bus paired when bind and unbind are called more than
     * once.
     */
    private boolean isRegistered = false;
    private boolean isHomefeedToggleShowing = false;
    /**
     * Number of columns in the list; it scales where the rating card goes. For example, 2 columns
     * put it after 10 cards.
     */
    private int columnConstant = 1;

    public FeedListPresenter(CategoryItem category, Context context) {
        mCategory = category;
        // Keeps the application context, so the presenter can outlive the Activity that created it
        // without holding on to it.
        mContext = context.getApplicationContext();
        specialCardInjector = new SpecialCardInjector(mContext, this, this);
        // The home feed uses the home ad unit; any other category uses the unit built from its
        // title.
        specialCardInjector.configureCardLookup(isHomeFeed()
                ? Utils.getAdUnit(null, null, null, true)
                : Utils.getAdUnit(category.getTitle(), null, null, false));
        // Starts the ad settings request early, so they may already be stored when the first list
        // is built.
        AdSettingModelController.getInstance().requestAdSettingItems();
    }

    @Override
    public void bindView(@NonNull FeedListView view) {
        super.bindView(view);
        if (!isRegistered) {
            communicationBus.register(this);
            isRegistered = true;
        }
        // Registered again on every bind, so the data model sends this category's changes to the
        // presenter that is currently bound.
        DataModelController.getInstance().registerPresenter(this, mCategory);

        // Reads the app-wide reset flag only for the home feed; other categories ignore it.
        boolean resetContent = isHomeFeed() && PhillyApplication.getInstance().isResetContent();
        // An empty list, as left by clearFeed, differs from null (never built): only the empty
        // list forces a new request.
        boolean cleared = model != null && model.isEmpty();
        List<Article> storedArticles = DataModelController.getInstance().getAllArticle(mCategory);
        // Any one of the three asks the network again; otherwise the stored articles are reused.
        // For example, model null with 20 stored articles gives a rebuild without a request.
        if (resetContent || cleared || storedArticles.isEmpty()) {
            if (resetContent) {
                // Cleared before the request, so the next bind does not reset the content a second
                // time.
                PhillyApplication.getInstance().setIsResetContent(false);
            }
            requestFeed();
        } else if (model == null || !storedArticles.equals(shownArticles)) {
            // The feed arrived, or changed, while no view was bound.
            showArticles(storedArticles);
        }
    }

    @Override
    public void unbindView() {
        super.unbindView();
        if (isRegistered) {
            communicationBus.unregister(this);
            isRegistered = false;
        }
        // With no presenter registered, changes during this time are caught only by the comparison
        // in bindView.
        DataModelController.getInstance().unregisterPresenter(mCategory);
    }

    // ---------- Requests ----------

    private void requestFeed() {
        // The spinner is started only when a view is bound; updateView or a failed token refresh
        // stops it.
        if (view() != null) {
            view().startSpinner();
        }
        // The result does not come back as a return value; the data model delivers it later.
        DataModelController.getInstance().requestDataNewFeed(mCategory, mContext);

        // In debug mode the chosen article goes on top of the home feed.
        PrefsDebugModeManager debugMode = PrefsDebugModeManager.getInstance();
        // An empty preference means no debug article; the id check must stay with the debug-mode
        // check.
        if (isHomeFeed() && debugMode.isDebugModeEnable() && !debugMode.getArticleIdHomeFeedPreference().isEmpty()) {
            DataModelController.getInstance().requestSingleArticle(mContext, debugMode.getArticleIdHomeFeedPreference(), true);
        }
    }

    /**
     * Fetches the ad settings again alongside the feed, but that request runs on its own, so the
     * new list may still be built with the older settings.
     */
    public void manualRefreshedCalled() {
        AdSettingModelController.getInstance().requestAdSettingItems();
        requestFeed();
    }

    /**
     * Forgets the list; the next bind asks for the feed again.
     */
    public void clearFeed() {
        // Setting empty lists rather than null is what makes bindView's cleared test request a
        // fresh feed.
        model = new ArrayList<>();
        shownArticles = new ArrayList<>();
    }

    // ---------- Answers of the data model ----------

    /**
     * The stored feed of this category changed.
     */
    public void currentModelChanged(List<FeedItem> feed) {
        // Keeps only Article items; buildFeed creates every other kind of row itself.
        List<Article> articles = new ArrayList<>();
        for (FeedItem item : feed) {
            if (item instanceof Article) {
                articles.add((Article) item);
            }
        }
        showArticles(articles);
    }

    /**
     * The debug-mode article arrived.
     */
    public void articleRetrieved() {
        // Rebuilds from the same articles, so that getDebugArticle now finds the fetched article
        // and puts it at the top.
        showArticles(shownArticles);
    }

    public void notifyArticleNotExist() {
        if (view() != null) {
            view().notifyArticleNotExist(PrefsDebugModeManager.getInstance().getArticleIdHomeFeedPreference());
        }
    }

    /**
     * The personalised home feed was refused (401): get new tokens, then ask again.
     */
    public void handleExpiredToken() {
        // Tries the refresh once: on success the three tokens are stored before requestFeed runs
        // again; on any failure only the spinner stops, so refreshes never loop.
        NetworkController.getInstance().requestRefreshToken(new Callback<TokenModel>() {
            @Override
            public void onResponse(Call<TokenModel> call, Response<TokenModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    TokenModel tokenModel = response.body();
                    SharedPreferencesManager.getInstance().setAccessToken(tokenModel.getAccess_token());
                    SharedPreferencesManager.getInstance().setIdToken(tokenModel.getId_token());
                    SharedPreferencesManager.getInstance().setTokenType(tokenModel.getToken_type());
                    requestFeed();
                } else if (view() != null) {
                    view().stopSpinner();
                }
            }

            @Override
            public void onFailure(Call<TokenModel> call, Throwable t) {
                if (view() != null) {
                    view().stopSpinner();
                }
            }
        });
    }

    /**
     * A bookmark action ended: the message is for the user, "" only hides the loading overlay.
     */
    public void receiveMessageFromModel(String message) {
        // The overlay is hidden for every outcome, including an empty message.
        communicationBus.post(new DisplayLoadingDialogEvent(false));
        // A null or empty message shows no toast.
        if (view() != null && message != null && !message.isEmpty()) {
            view().showToastMessage(message);
        }
    }

    /**
     * The data model has put the bookmark flags back; show them.
     */
    public void thereWasABookmarkFailure() {
        // Redraws the current rows without rebuilding them from the articles.
        updateView();
    }

    // ---------- The list ----------

    private void showArticles(List<Article> articles) {
        // The copy is what bindView compares the stored articles with later.
        shownArticles = new ArrayList<>(articles);
        model = buildFeed(shownArticles);
        updateView();
    }

    /**
     * Orders the rows. For example, a home feed with the banner allowed, 2 top stories, 12 other
     * articles, 1 column and the rating card on gives: banner, carousel, header, 5 cards, rating
     * card, 7 cards. The injector then places the ad slots.
     */
    private List<FeedItem> buildFeed(List<Article> articles) {
        List<FeedItem> feed = new ArrayList<>();
        List<Article> topStories = new ArrayList<>();
        List<FeedItem> cards = new ArrayList<>();
        for (Article article : articles) {
            // Top stories appear only in the carousel, never again as cards.
            if (article.isTopStory()) {
                topStories.add(article);
            } else {
                cards.add(article);
            }
        }

        if (isHomeFeed()) {
            if (isBannerAllowed()) {
                feed.add(new BannerCustomNewsFeed());
            }
            Article debugArticle = getDebugArticle();
            if (debugArticle != null) {
                // Index 0 of the cards, so after insertion it sits right below the header.
                cards.add(0, debugArticle);
            }
        }
        if (!topStories.isEmpty()) {
            // No carousel row is added when there are no top stories.
            feed.add(new TopStories(topStories));
        }
        if (isHomeFeed()) {
            boolean seeMyNews = SharedPreferencesManager.getInstance().isHomeFeedSeeMyNews();
            // The header text and its toggle both follow the See My News preference.
            feed.add(new Header(seeMyNews ? Constants.MY_NEWS_HEADER : Constants.HOME_FEED_HEADER,
                    seeMyNews ? Constants.HOME_FEED_TOGGLE.OPTIONS : Constants.HOME_FEED_TOGGLE.CUSTOMIZE));
        }
        // Skipped when there are no cards, so a feed of top stories alone gets no rating card.
        if (isHomeFeed() && !cards.isEmpty() && SharedPreferencesManager.getInstance().hasRatingModule()) {
            // Clamped to the list size. For example, 3 cards with 2 columns give min(10, 3) = 3,
            // so the card goes last.
            cards.add(Math.min(RATING_MODULE_ROWS * columnConstant, cards.size()), new RatingModule());
        }
        feed.addAll(cards);

        // The stored ad settings and the ads kept from earlier lists both go in; the injector can
        // hand ads back through backUpAds.
        return specialCardInjector.modifyFeed(feed, AdSettingModelController.getInstance().getAdSettingItems(), availableAds, true);
    }

    private Article getDebugArticle() {
        PrefsDebugModeManager debugMode = PrefsDebugModeManager.getInstance();
        if (debugMode.isDebugModeEnable() && !debugMode.getArticleIdHomeFeedPreference().isEmpty()) {
            // buildFeed places the returned article only when it is not null.
            return DataModelController.getInstance().getDebugArticle();
        }
        return null;
    }

    private boolean isBannerAllowed() {
        SharedPreferencesManager preferences = SharedPreferencesManager.getInstance();
        // Both preferences must agree; updateView tests this again on every redraw.
        return preferences.isBannerCustomNewsFeedClick() && !preferences.isBannerNeverDisplay();
    }

    private boolean isHomeFeed() {
        // A case-insensitive title match; every home-only branch in this class depends on it.
        return mCategory.getTitle().equalsIgnoreCase(Constants.HOME_FEED_CATEGORY_TITLE);
    }

    /**
     * The view gets its own copy: the adapter removes rows from the list it holds.
     */
    @Override
    protected void updateView() {
        if (view() == null || model == null) {
            return;
        }
        // A new list each time, so rows the adapter removes never change model.
        List<FeedItem> rows = new ArrayList<>();
        for (FeedItem item : model) {
            // A banner turned off after the build disappears on the next redraw without a rebuild.
            if (!(item instanceof BannerCustomNewsFeed) || isBannerAllowed()) {
                rows.add(item);
            }
        }
        view().showFeedItems(rows);
        // Stopped after every display, whether the redraw came from a request or not.
        view().stopSpinner();
    }

    @Override
    public void backUpAds(List<Ad> availableAds) {
        // Replaces the kept ads; the next buildFeed passes them back to the injector.
        this.availableAds = availableAds;
    }

    @Override
    public void notifyAdsLoadSuccess() {
        if (view() != null) {
            // An ad loaded after the list was shown; the view adjusts its display.
            view().handleAdDisplayView();
        }
    }

    // ---------- Taps ----------

    /**
     * A card of the Home tab opens the article reader over the home feed. Category feeds are
     * opened by their own screen's presenter.
     */
    @Subscribe
    public void feedCardClicked(CardClickedEvent cardClickedEvent) {
        // Every bound feed presenter receives the event, so all but the home one return, and only
        // one reader is started.
        if (!isHomeFeed() || view() == null) {
            return;
        }
        CardClickInfo clickInfo = cardClickedEvent.getClickInfo();
        // The topic and the class name tell the reader which feed it came from and which screen to
        // open.
        clickInfo.setTopic(mCategory);
        clickInfo.setActivityClassName(Constants.ACTIVITY_NAME.ARTICLE_DETAIL_ACTIVITY_NAME);
        // The opened-article count rises before the reader starts.
        SharedPreferencesManager.getInstance().handleSetNumberOfOpenedArticles();
        communicationBus.post(new StartActEvent(clickInfo));
    }

    public String getSectionUrl() {
        // Joins the base section address with the home-feed part or the category key.
        return Constants.AD_SETTING.BASE_SECTION_URL + (isHomeFeed() ? Constants.AD_SETTING.HOME_FEED : mCategory.getKey());
    }

    /**
     * Only the next buildFeed uses the new value; rows already built keep the old position.
     */
    public void setColumnConstant(int columnConstant) {
        this.columnConstant = columnConstant;
    }

    public boolean isHomefeedToggleShowing() {
        return isHomefeedToggleShowing;
    }

    public void setHomefeedToggleShowing(boolean homefeedToggleShowing) {
        isHomefeedToggleShowing = homefeedToggleShowing;
    }

    // ---------- Analytics ----------

    public void recordFeedRefresh() {
        faEventManager.recordFeedRefresh();
    }

    public void manualTrackScreen(Activity activity, String screenName) {
        faEventManager.manualTrackScreen(activity, screenName);
    }

    public void setCurrentCategory(String category) {
        faEventManager.setCurrentCategory(category);
    }

    public void recordFirstOpenHomeFeed() {
        faEventManager.recordFirstViewHomeFeed();
    }

    public void recordManualScreen(CategoryItem categoryItem) {
        faEventManager.recordManualScreenView(isHomeFeed() ? Constants.ScreenId.HOME : Constants.ScreenId.CATEGORY_ITEM, null);
    }

    public void recordViewItemList(CategoryItem categoryItem) {
        faEventManager.recordViewItemList(categoryItem);
    }

    public void recordTabVisit(CategoryItem categoryItem) {
        // Records a home visit or a category visit, depending on this presenter's category.
        if (isHomeFeed()) {
            faEventManager.recordHomeFeedVisit();
        } else {
            faEventManager.recordCategoryFeedVisit();
        }
    }

    public void recordAdDisplayAdView() {
        faEventManager.recordAdDisplayAdView();
    }

    public void recordRatingsModuleView() {
        faEventManager.recordRatingsModuleView();
    }

    public void recordFeedDeepScroll(int percentage) {
        faEventManager.recordScrollDepthFeed(percentage);
    }

    public void recordCarouselTopStoryView() {
        faEventManager.recordCarouselTopStoryView();
    }
}
