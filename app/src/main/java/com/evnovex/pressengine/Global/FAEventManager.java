/*
 * Collects app usage events into Firebase Analytics through one shared instance, which must be set
 * up with init before any event or screen call. Public record methods turn a user action into an
 * event name and a Bundle of parameters, and hand them to sendEvent. Most parameters come from
 * generateCustomArticleParams for an article or from the current feed category. Two pieces of
 * shared state steer the results: mCurrentCategory, set by setCurrentCategory or
 * recordViewItemList, and mCurrentArticleTitle, set by recordViewItem or setCurrentArticleTitle
 * and cleared by resetCurrentArticle. Together they decide where a share or bookmark is said to
 * happen, and several methods log an error and send nothing while the category is empty.
 */
package com.evnovex.pressengine.Global;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.evnovex.pressengine.Model.CategoryItem;
import com.evnovex.pressengine.Model.FeedItems.Article;
import com.evnovex.pressengine.Model.ListTopics;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class FAEventManager {

    /**
     * Lazily created by getInstance; every caller shares this one object and therefore shares its
     * category and article state.
     */
    private static FAEventManager sInstance;
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Null until init runs; sendEvent and manualTrackScreen call it directly, so init must come
     * before any event or screen call.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Starts null; any non-empty value makes share and bookmark locations report "article" instead
     * of a feed.
     */
    private String mCurrentArticleTitle;
    /**
     * Empty means no feed is known; "Home" in any letter case selects the home-feed events, and
     * any other value is treated as a category name.
     */
    private String mCurrentCategory = "";

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private FAEventManager() {}

    /**
     * @return: Instance of this class
     */
    public static synchronized FAEventManager getInstance() {
        // The method is synchronized, so two threads calling at the same moment cannot each create
        // their own instance.
        if (sInstance == null) {
            sInstance = new FAEventManager();
        }
        return sInstance;
    }

    /**
     * Initialise this class
     */
    void init(Context context) {
        // Package-private, so the setup can only be started from classes in this package.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Renew screen tracker using Firebase Manual Screen Tracking
     */
    public void manualTrackScreen(Activity activity, String screenName) {
        // The same truncated text is passed as both screen name and screen class override. A
        // 120-character name is sent as its first 100 characters; a null name stays null.
        String truncatedName = checkAndTruncateString(screenName, 100);
        mFirebaseAnalytics.setCurrentScreen(activity, truncatedName, truncatedName);
    }

    /**
     * @param eventName:  A preset name
     * @param eventParams:   Default null for default event
     */
    private void sendEvent(String eventName, Bundle eventParams) {
        // A null or empty name is only logged as an error and nothing reaches Firebase. Parameters
        // may be null, in which case the event carries no parameters.
        if (!TextUtils.isEmpty(eventName)) {
            // Event names go through the 40-character helper; the longest literal here,
            // ratings_app_feed_no_like_and_no_feedback, is exactly 40 characters and so passes
            // unchanged.
            mFirebaseAnalytics.logEvent(truncateParamName(eventName), eventParams);
        } else {
            Log.e(TAG, "No certain event type specified");
        }
    }

    /**
     * Stored as given without any check; an empty string returns the manager to the no-category
     * state in which several events refuse to send.
     */
    public void setCurrentCategory(String category) {
        mCurrentCategory = category;
    }

    public void recordShareArticle(Article article) {
        // A null article sends nothing at all.
        if (article != null) {
            // The bundle already holds a share_location from generateShareArticleParams; the put
            // below replaces that entry with this method's own wording.
            Bundle shareParams = generateShareArticleParams(article);
            String shareLocation;
            // An open article wins over the feed: with a non-empty title the location is "article"
            // whatever the category.
            if (!TextUtils.isEmpty(mCurrentArticleTitle)) {
                shareLocation = "article";
            } else if (mCurrentCategory.equalsIgnoreCase("")){
                Log.e("Philly", "No Category Set In Firebase Analytics Event Manager. ");
                return;
            } else {
                // Example: category "Sports" gives "Sports feed", and category "home" gives "home
                // feed" because the check ignores case.
                shareLocation = mCurrentCategory.equalsIgnoreCase("Home") ? "home feed" : mCurrentCategory + " feed";
            }
            shareParams.putString(truncateParamName("share_location"), truncateParamValue(shareLocation));
            shareParams.putString(truncateParamName("share_medium"), truncateParamValue("Android Share"));
            // The same bundle is reused for up to three events, in this order: share,
            // first_open_share, then the home or category share event.
            sendEvent("share", shareParams);
            // Runs after the share event and only acts while the stored first-share flag is still
            // unset.
            recordFirstShare(shareParams);
            // An empty category can reach this point only when an article title was set; the
            // generic share and first-share events have then been sent, but no feed-specific one
            // is.
            if (mCurrentCategory.equalsIgnoreCase("")){
                Log.e("Philly", "No Category Set In Firebase Analytics Event Manager. ");
                return;
            }
            if (mCurrentCategory.equalsIgnoreCase("Home")){
                recordHomeFeedArticleShare(shareParams);
            } else {
                recordCategoryFeedArticleShare(shareParams);
            }
        }
    }

    /**
     * Adds the share fields to the article parameters, with no check for an empty category.
     * Example: category "Sports" with no article title gives "category: Sportsfeed", and an empty
     * category gives "category: feed".
     */
    private Bundle generateShareArticleParams(Article article) {
        // A null article yields a bundle holding only the two share fields.
        Bundle bundle = generateCustomArticleParams(article);
        String shareLocation;
        if (!TextUtils.isEmpty(mCurrentArticleTitle)) {
            shareLocation = "article";
        } else {
            shareLocation = (mCurrentCategory.equalsIgnoreCase("Home")) ?
                    "home feed" : "category: " + mCurrentCategory + "feed";
        }
        bundle.putString(truncateParamName("share_location"), truncateParamValue(shareLocation));
        bundle.putString(truncateParamName("share_medium"), truncateParamValue("Android Share"));
        return bundle;
    }

    /**
     * Sends whatever category is current, including an empty string.
     */
    public void recordFeedRefresh() {
        Bundle params = new Bundle();
        params.putString(truncateParamName("item_category"), truncateParamValue(mCurrentCategory));
        sendEvent("feed_refresh", params);
    }

    public void recordSettingResetContent() {
        sendEvent("settings_reset_content", null);
    }

    public void recordSettingSubmitFeedback() {
        sendEvent("settings_submit_feedback_email", null);
    }

    public void recordSettingAbout(String aboutTitle) {
        // Null or empty titles send nothing.
        if (!TextUtils.isEmpty(aboutTitle)) {
            String title;
            // Only two values are ever reported: the about-page title when the input matches it
            // ignoring case, and "Privacy Policy" for any other title.
            title = aboutTitle.equalsIgnoreCase("About Dallas Media Network") ?
                    "About Dallas Media Network" : "Privacy Policy";
            Bundle params = new Bundle();
            params.putString(truncateParamName("about_setting"), truncateParamValue(title));
            sendEvent("settings_about_click", params);
        }
    }

    public void recordArticleSwipeLeft() {
        sendEvent("article_horizontal_swipe_left", null);
    }

    public void recordArticleSwipeRight() {
        sendEvent("article_horizontal_swipe_right", null);
    }

    public void recordArticleTextIncrease() {
        sendEvent("article_text_size_bigger", null);
    }

    public void recordArticleTextDecrease() {
        sendEvent("article_text_size_smaller", null);
    }

    public void recordBookmarkCreate(Article article) {
        if (article != null) {
            Bundle bundle = generateCustomArticleParams(article);
            // getActionLocation returns an empty string when neither an article title nor a
            // category is set, and the bookmark is then not recorded.
            String bookmarkLocation = getActionLocation();
            if (bookmarkLocation.equalsIgnoreCase("")){
                Log.e("Philly", "No Category Set In Firebase Analytics Event Manager. ");
                return;
            }
            bundle.putString(truncateParamName("bookmark_location"), truncateParamValue(bookmarkLocation));
            sendEvent("bookmark_create", bundle);
        }
    }

    public void recordBookmarkEdit() {
        sendEvent("bookmark_edit_button", null);
    }

    /**
     * Sends the article fields with no location, so unlike bookmark creation it needs no category.
     */
    public void recordBookmarkDelete(Article article) {
        if (article != null) {
            Bundle bundle = generateCustomArticleParams(article);
            sendEvent("bookmark_delete", bundle);
        }
    }

    public void recordNotificationOpen(Article article) {
        if (article != null) {
            Bundle bundle = generateCustomArticleParams(article);
            sendEvent("notification_open", bundle);
        }
    }

    /**
     * Records only an id string, with no article fields and no category check.
     */
    public void recordNotificationOpenFailure(String articleId) {
        Bundle params = new Bundle();
        params.putString(truncateParamName("item_id"), articleId);
        sendEvent("notification_open_failure", params);
    }

    /**
     * Builds the same parameters as recordNotificationReceive; only the event name differs.
     */
    public void recordNotificationTapped(String articleId, String notificationId) {
        Bundle params = new Bundle();
        params.putString(truncateParamName("item_id"), truncateParamValue(articleId));
        params.putString(truncateParamName("notification_id"), truncateParamValue(notificationId));
        // The time is formatted in UTC with a literal 'Z' suffix.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        // Without this call the formatter would use the device time zone while still printing the
        // 'Z' suffix.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Captures the moment of the call, so the timestamp is taken when the event is recorded.
        Date date = new Date();
        // The formatted text is always 24 characters long, in the shape yyyy-MM-ddTHH:mm:ss.SSSZ,
        // so the 100-character value cut never shortens it.
        params.putString(truncateParamName("timestamp"), truncateParamValue(dateFormat.format(date)));
        sendEvent("msg_open", params);
    }

    public void recordNotificationReceive(String articleId, String notificationId) {
        Bundle params = new Bundle();
        params.putString(truncateParamName("item_id"), truncateParamValue(articleId));
        params.putString(truncateParamName("notification_id"), truncateParamValue(notificationId));
        // A new formatter is built on each call; SimpleDateFormat is not thread-safe, so not
        // sharing one keeps concurrent calls apart.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date();
        params.putString(truncateParamName("timestamp"), truncateParamValue(dateFormat.format(date)));
        sendEvent("msg_receive", params);
    }

    public void recordArticleBackClick(String currentScreen) {
        Bundle params = new Bundle();
        params.putString(truncateParamName("screen_name"), truncateParamName(currentScreen));
        sendEvent("back_button_click", params);
    }

    /**
     * Reset article title, so that later events are not tagged as article events
     */
    public void resetCurrentArticle() {
        // Uses an empty string rather than null; both count as no article for the
        // TextUtils.isEmpty checks.
        mCurrentArticleTitle = "";
    }

    /**
     * Title of the article currently shown; an empty title means no article is open
     */
    public void setCurrentArticleTitle(String articleTitle) {
        // Passing null or an empty string has the same effect as resetCurrentArticle.
        mCurrentArticleTitle = articleTitle;
    }

    /**
     * Most screen ids map to a fixed screen_name and screen_type pair sent as manual_screen_hit;
     * ARTICLE_DETAIL instead builds article fields itself and returns early.
     */
    public void recordManualScreenView(Constants.ScreenId screenId, @Nullable Article article) {
        String screenName;
        String screenType;
        switch (screenId) {
            case ABOUT:
                screenName = "About";
                screenType = "setting";
                break;
            case SETTING:
                screenName = "Setting Landing";
                screenType = "landing";
                break;
            case BOOKMARK:
                screenName = "Bookmark Landing";
                screenType = "landing";
                break;
            case CATEGORY:
                screenName = "Category Landing";
                screenType = "landing";
                break;
            case CATEGORY_ITEM:
                // The category feed screen is named from mCurrentCategory, so it is skipped
                // entirely while no category is set. Example: "Sports" gives "Category: Sports".
                if (mCurrentCategory.equalsIgnoreCase("")) {
                    Log.e("Philly", "No Category Set In Firebase Analytics Event Manager. ");
                    return;
                }
                screenName = "Category: " + mCurrentCategory;
                screenType = "feed";
                break;
            case SEARCH_RESULT:
                screenName = "Search Results";
                screenType = "search results";
                break;
            case ARTICLE_DETAIL:
                screenType = "article";
                // Mirrors generateCustomArticleParams but has no item_category entry; with a null
                // article only the two screen fields are sent.
                Bundle bundle = new Bundle();
                if (article != null) {
                    bundle.putString("item_id", article.getItemId());
                    bundle.putString(truncateParamName("item_name"), truncateParamValue(article.getTitle()));
                    bundle.putString(truncateParamName("author"), truncateParamValue(article.getAuthor()));
                    bundle.putString(truncateParamName("source"), truncateParamValue(article.getSource()));
                    bundle.putString(truncateParamName("section_primary"), truncateParamValue(article.getPrimarySection()));
                    bundle.putString(truncateParamName("content_published_date"), truncateParamValue(article.getPublishedDate()));
                    bundle.putString(truncateParamName("article_length_label"), truncateParamValue(article.getArticleLengthLabel()));
                    bundle.putString(truncateParamName("published_time"), truncateParamValue(article.getPublishedTime()));
                    bundle.putString(truncateParamName("article_update_time"), truncateParamValue(article.getArticleUpdateTime()));
                    bundle.putString(truncateParamName("sub_section"), truncateParamValue(article.getSubSection()));
                    bundle.putString(truncateParamName("sub_sub_section"), truncateParamValue(article.getSubSubSection()));
                    // The word count is an object that may be null; a missing count leaves the key
                    // out instead of unboxing null.
                    if (article.getArticleWordCount() != null) {
                        bundle.putInt(truncateParamName("article_word_count"), article.getArticleWordCount());
                    }
                }
                // screen_name is the fixed text "article", not the article's title.
                bundle.putString(truncateParamName("screen_name"), truncateParamValue("article"));
                bundle.putString(truncateParamName("screen_type"), truncateParamValue(screenType));
                sendEvent("manual_screen_hit", bundle);
                return;
            case SPLASH:
                screenName = "Splash Landing";
                screenType = "splash";
                break;
            // Covers the home screen and any other id not listed above.
            default:
                screenName = "Home Landing";
                screenType = "home";
                break;
        }
        Bundle hitBundle = new Bundle();
        hitBundle.putString(truncateParamName("screen_name"), truncateParamValue(screenName));
        hitBundle.putString(truncateParamName("screen_type"), truncateParamValue(screenType));
        sendEvent("manual_screen_hit", hitBundle);
    }

    public void recordViewItemList(CategoryItem categoryItem) {
        // A fresh ListTopics is built to find the home-feed entry, and equals decides the match.
        // The home item is stored as "Home" rather than its title, which the "Home" checks
        // elsewhere rely on.
        if (new ListTopics().getCategoryItemList().get(ListTopics.HOME_FEED).equals(categoryItem)) {
            mCurrentCategory = "Home";
        } else {
            // Otherwise the item's title becomes the current category for later feed, share and
            // bookmark events.
            mCurrentCategory = categoryItem.getTitle();
        }
        Bundle bundle = new Bundle();
        bundle.putString(truncateParamName("item_category"), truncateParamValue(mCurrentCategory));
        sendEvent("view_item_list", bundle);
    }

    public void recordViewItem(Article article) {
        if (article != null) {
            // Setting the title here makes later shares and bookmarks report "article" until
            // resetCurrentArticle or setCurrentArticleTitle clears it.
            mCurrentArticleTitle = article.getTitle();
            Bundle bundle = generateCustomArticleParams(article);
            sendEvent("view_item", bundle);
        }
    }

    public void recordFirstViewHomeFeed() {
        sendEvent("first_open_view_home_feed", null);
    }

    public void recordFirstViewArticle(Article article) {
        if (article != null) {
            Bundle bundle = generateCustomArticleParams(article);
            sendEvent("first_open_view_article", bundle);
        }
    }

    private void recordFirstShare(Bundle bundle) {
        // Sent once: the flag is checked, the event is sent, then the flag is stored, so later
        // shares skip it.
        if (!SharedPreferencesManager.getInstance().getFirstOpenShare()) {
            sendEvent("first_open_share", bundle);
            SharedPreferencesManager.getInstance().setFirstOpenShare();
        }
    }

    public void recordHomeFeedVisit() {
        sendEvent("home_feed_visit", null);
    }

    public void recordFeedArticleVisit(Article article) {
        // Routes by category: "Home" sends home_feed_article_visit, and any other non-empty name
        // sends category_feed_article_visit with category_from. An empty category or a null
        // article sends nothing.
        if (mCurrentCategory.equalsIgnoreCase("")) {
            Log.e("Philly", "No Category Set In Firebase Analytics Event Manager. ");
        } else if (mCurrentCategory.equalsIgnoreCase("Home")) {
            recordHomeFeedArticleVisit(article);
        } else {
            recordCategoryFeedArticleVisit(article, mCurrentCategory);
        }
    }

    private void recordHomeFeedArticleVisit(Article article) {
        if (article != null) {
            Bundle bundle = generateCustomArticleParams(article);
            sendEvent("home_feed_article_visit", bundle);
        }
    }

    private void recordHomeFeedArticleShare(Bundle bundle) {
        sendEvent("home_feed_article_share", bundle);
    }

    public void recordCategoryTabVisit() {
        sendEvent("category_tab_screen_visit", null);
    }

    public void recordCategoryFeedVisit() {
        if (mCurrentCategory.equalsIgnoreCase("")){
            Log.e("Philly", "No Category Set In Firebase Analytics Event Manager. ");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(truncateParamName("item_category"), truncateParamValue(mCurrentCategory));
        sendEvent("category_feed_visit", bundle);
    }

    private void recordCategoryFeedArticleVisit(Article article, String categoryName) {
        // Repeats the empty check because the category arrives as an argument rather than being
        // read from the field.
        if (categoryName.equalsIgnoreCase("")){
            Log.e("Philly", "No Category Set In Firebase Analytics Event Manager. ");
            return;
        }
        if (article != null) {
            Bundle bundle = generateCustomArticleParams(article);
            bundle.putString(truncateParamName("category_from"), truncateParamValue(categoryName));
            sendEvent("category_feed_article_visit", bundle);
        }
    }

    private void recordCategoryFeedArticleShare(Bundle bundle) {
        sendEvent("category_feed_article_share", bundle);
    }

    public void recordScrollDepthArticle(int scrollPercent, Article article) {
        if (article != null) {
            String eventName;
            // Only the four DEPTH constants give named events; any other percent, such as 10 or
            // 30, is sent as scroll_depth_article_0.
            switch (scrollPercent) {
                case Constants.SCROLL_DEPTH.DEPTH_25:
                    eventName = "scroll_depth_article_25";
                    break;
                case Constants.SCROLL_DEPTH.DEPTH_50:
                    eventName = "scroll_depth_article_50";
                    break;
                case Constants.SCROLL_DEPTH.DEPTH_75:
                    eventName = "scroll_depth_article_75";
                    break;
                case Constants.SCROLL_DEPTH.DEPTH_100:
                    eventName = "scroll_depth_article_100";
                    // At 100 percent, article_completed is sent first and scroll_depth_article_100
                    // second, each with its own freshly built copy of the article fields.
                    recordArticleCompleted(article);
                    break;
                default:
                    eventName = "scroll_depth_article_0";
                    break;
            }
            sendEvent(eventName, generateCustomArticleParams(article));
        }
    }

    public void recordScrollDepthFeed(int scrollPercent) {
        String eventName;
        switch (scrollPercent) {
            case Constants.SCROLL_DEPTH.DEPTH_25:
                eventName = "scroll_depth_feed_25";
                break;
            case Constants.SCROLL_DEPTH.DEPTH_50:
                eventName = "scroll_depth_feed_50";
                break;
            case Constants.SCROLL_DEPTH.DEPTH_75:
                eventName = "scroll_depth_feed_75";
                break;
            case Constants.SCROLL_DEPTH.DEPTH_100:
                eventName = "scroll_depth_feed_100";
                break;
            default:
                eventName = "scroll_depth_feed_0";
                break;
        }
        Bundle bundle = new Bundle();
        // The event name is picked before this check, but nothing is sent while the category is
        // empty.
        if (mCurrentCategory.equalsIgnoreCase("")){
            Log.e("Philly", "No Category Set In Firebase Analytics Event Manager. ");
            return;
        }
        // The key is 13 characters, well inside the 40-character name limit.
        bundle.putString("item_category", truncateParamValue(mCurrentCategory));
        sendEvent(eventName, bundle);
    }

    private void recordArticleCompleted(Article article) {
        if (article != null) {
            Bundle bundle = generateCustomArticleParams(article);
            sendEvent("article_completed", bundle);
        }
    }

    /**
     * Package-private, so it can only be called from classes in this package.
     */
    void recordAppOpen() {
        sendEvent("app_open", null);
    }

    public void recordBookmarkOpen(Article article) {
        if (article != null) {
            Bundle bundle = generateCustomArticleParams(article);
            sendEvent("bookmark_open", bundle);
        }
    }

    public void recordArticleSwipeRightEnd() {
        sendEvent("article_horizontal_swipe_rightend", null);
    }

    public void recordSettingNotification(boolean enabled) {
        // Example: true produces the value "User turns on notifications".
        String state = enabled ? "on" : "off";
        String description = "User turns " + state + " notifications";
        Bundle params = new Bundle();
        params.putString(truncateParamName("notification_toggle"), truncateParamValue(description));
        sendEvent("settings_notifications", params);
    }

    public void recordAdDisplayAdView() {
        sendEvent("advertising_display_ad_view", null);
    }

    public void recordAdDisplayAdTouch() {
        sendEvent("advertising_display_ad_touch", null);
    }

    public void recordCarouselTopStoryView() {
        Bundle bundle = new Bundle();
        // The current category is sent even when empty.
        bundle.putString(truncateParamName("item_category"), truncateParamValue(mCurrentCategory));
        sendEvent("carousel_top_story_view", bundle);
    }

    public void recordCarouselTopStoryArticleOpen(Article article) {
        // No null check here: a null article yields an empty parameter bundle, and the event is
        // still sent.
        Bundle params = generateCustomArticleParams(article);
        sendEvent("carousel_top_story_article_open", params);
    }

    public void recordCarouselTopStoryArticleShare(Article article) {
        // The location follows the generateShareArticleParams wording, for instance "category:
        // Sportsfeed", and no first-share or feed-specific share event follows.
        Bundle params = generateShareArticleParams(article);
        sendEvent("carousel_top_story_article_share", params);
    }

    public void recordCarouselTopStoryScrollLeft() {
        sendEvent("carousel_top_story_scroll_left", null);
    }

    public void recordCarouselTopStoryScrollRight() {
        sendEvent("carousel_top_story_scroll_right", null);
    }

    public void recordCarouselTopStoryScrollRightEnd() {
        sendEvent("carousel_top_story_scroll_rightend", null);
    }

    public void recordRatingsModuleView() {
        Bundle params = new Bundle();
        // Like the other ratings events below, this one tags only the current category, which may
        // be empty.
        params.putString(truncateParamName("item_category"), truncateParamValue(mCurrentCategory));
        sendEvent("ratings_module_view", params);
    }

    public void recordRatingsModuleClickInitialPositiveResponse() {
        Bundle params = new Bundle();
        params.putString(truncateParamName("item_category"), truncateParamValue(mCurrentCategory));
        sendEvent("ratings_app_feed_module_like", params);
    }

    public void recordRatingsModuleClickInitialNegativeResponse() {
        Bundle params = new Bundle();
        params.putString(truncateParamName("item_category"), truncateParamValue(mCurrentCategory));
        sendEvent("ratings_app_feed_module_no_like", params);
    }

    public void recordRatingsModuleClickRate() {
        Bundle params = new Bundle();
        params.putString(truncateParamName("item_category"), truncateParamValue(mCurrentCategory));
        sendEvent("ratings_app_feed_like_and_rate", params);
    }

    public void recordRatingsModuleClickNoRate() {
        Bundle params = new Bundle();
        params.putString(truncateParamName("item_category"), truncateParamValue(mCurrentCategory));
        sendEvent("ratings_app_feed_like_and_no_rate", params);
    }

    public void recordRatingsModuleClickFeedback() {
        Bundle params = new Bundle();
        params.putString(truncateParamName("item_category"), truncateParamValue(mCurrentCategory));
        sendEvent("ratings_app_feed_no_like_and_feedback", params);
    }

    public void recordRatingsModuleClickNoFeedback() {
        Bundle params = new Bundle();
        params.putString(truncateParamName("item_category"), truncateParamValue(mCurrentCategory));
        sendEvent("ratings_app_feed_no_like_and_no_feedback", params);
    }

    public void recordRatingsModuleThankYouScreenView() {
        Bundle params = new Bundle();
        params.putString(truncateParamName("item_category"), truncateParamValue(mCurrentCategory));
        sendEvent("ratings_app_feed_thank_you", params);
    }

    public void recordRedirectNoBrowser() {
        // An empty Bundle is passed, so the event carries no parameters, the same as the null used
        // by other events.
        sendEvent("error_redirect_no_browser", new Bundle());
    }

    public void recordFeaturedSectionTap(String sectionTitle) {
        Bundle params = new Bundle();
        // item_category holds the given section title, not mCurrentCategory; the four section
        // methods below do the same.
        params.putString(truncateParamName("item_category"), truncateParamValue(sectionTitle));
        sendEvent("featured_section_tap", params);
    }

    public void recordMostReadSectionTap(String sectionTitle) {
        Bundle params = new Bundle();
        params.putString(truncateParamName("item_category"), truncateParamValue(sectionTitle));
        sendEvent("your_most_read_section_tap", params);
    }

    public void recordSectionNavigationTap(String sectionTitle) {
        Bundle params = new Bundle();
        params.putString(truncateParamName("item_category"), truncateParamValue(sectionTitle));
        sendEvent("section_navigation_tap", params);
    }

    public void recordSectionNavigationExpand(String sectionTitle) {
        Bundle params = new Bundle();
        params.putString(truncateParamName("item_category"), truncateParamValue(sectionTitle));
        sendEvent("section_navigation_expand", params);
    }

    public void recordSectionNavigationCollapse(String sectionTitle) {
        Bundle params = new Bundle();
        params.putString(truncateParamName("item_category"), truncateParamValue(sectionTitle));
        sendEvent("section_navigation_collapse", params);
    }

    private String getActionLocation() {
        String bookmarkLocation;
        // Location rule shared with bookmarks: article title first, then "home feed" for Home,
        // then "category: " plus the name. Example: "Sports" gives "category: Sports", without the
        // " feed" ending used for shares.
        if (!TextUtils.isEmpty(mCurrentArticleTitle)) {
            bookmarkLocation = "article";
        } else if (mCurrentCategory.equalsIgnoreCase("")){
            Log.e("Philly", "No Category Set In Firebase Analytics Event Manager. ");
            // The empty string is the signal for no location, and callers check for it before
            // sending.
            return "";
        }else {
            bookmarkLocation = mCurrentCategory.equalsIgnoreCase("Home") ? "home feed" : "category: " + mCurrentCategory;
        }
        return bookmarkLocation;
    }

    private Bundle generateCustomArticleParams(Article article) {
        Bundle bundle = new Bundle();
        // A null article yields an empty bundle, which callers still send.
        if (article != null) {
            bundle.putString(truncateParamName("item_id"), article.getItemId());
            bundle.putString(truncateParamName("item_name"), truncateParamValue(article.getTitle()));
            // Here item_category holds the article's content type, whereas feed events use the
            // same key for the current category.
            bundle.putString(truncateParamName("item_category"), truncateParamValue(article.getContentType()));
            bundle.putString(truncateParamName("author"), truncateParamValue(article.getAuthor()));
            bundle.putString(truncateParamName("source"), truncateParamValue(article.getSource()));
            bundle.putString(truncateParamName("section_primary"), truncateParamValue(article.getPrimarySection()));
            bundle.putString(truncateParamName("content_published_date"), truncateParamValue(article.getPublishedDate()));
            bundle.putString(truncateParamName("article_length_label"), truncateParamValue(article.getArticleLengthLabel()));
            bundle.putString(truncateParamName("published_time"), truncateParamValue(article.getPublishedTime()));
            bundle.putString(truncateParamName("article_update_time"), truncateParamValue(article.getArticleUpdateTime()));
            bundle.putString(truncateParamName("sub_section"), truncateParamValue(article.getSubSection()));
            bundle.putString(truncateParamName("sub_sub_section"), truncateParamValue(article.getSubSubSection()));
            // A null word count leaves the key out instead of unboxing null.
            if (article.getArticleWordCount() != null) {
                bundle.putInt(truncateParamName("article_word_count"), article.getArticleWordCount());
            }
        }
        return bundle;
    }

    private String checkAndTruncateString(String orginalString, int limitSize) {
        String formattedString;
        // Null input is returned as null, and strings at or under the limit are returned as they
        // are. Example: with limit 40, a 45-character name keeps characters 0 to 39.
        if (orginalString != null && orginalString.length() > limitSize) {
            formattedString = orginalString.substring(0, limitSize);
        } else {
            formattedString = orginalString;
        }
        return formattedString;
    }

    private String truncateParamName(String paramName) {
        // Used for event names as well as parameter keys.
        return checkAndTruncateString(paramName, 40);
    }

    private String truncateParamValue(String paramValue) {
        // Null values pass through as null and are put into the bundle that way.
        return checkAndTruncateString(paramValue, 100);
    }
}
