/*
 * Keeps the app's saved values in one private preferences file, reached through a lazily made
 * singleton that holds no other state. Each accessor fetches the file from the running application
 * and reads it with a default: false for most flags, but true for the rating switch. Every write
 * goes through apply. The subscriber cookie decides sign-in for Utils.isLogin. The opened-article
 * counter, capped at its bound, and the rating switch together decide whether the rating card
 * shows.
 */
package com.evnovex.pressengine.Global;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's stored state: account tokens, subscriber cookie, user names, topic choices and the
 * one-time flags of the feed and analytics. Strings read as "" when unset.
 */
public class SharedPreferencesManager {

    /**
     * Name of the file every member here reads and writes; renaming it leaves all stored values
     * behind in the old file.
     */
    private static final String PREFERENCES_NAME = "philly_preferences";
    private static final String FIRST_OPEN_SHARE = "first_open_share";
    private static final String FIRST_OPEN_ARTICLE = "first_open_article";
    private static final String HOME_FEED_SEE_MY_NEWS = "home_feed_see_my_news";
    private static final String BOOKMARK_ACCOUNT_CHOSEN = "bookmark_account_chosen";
    private static final String NEED_RELOAD_BOOKMARK_PAGE = "need_reload_bookmark_page";
    /**
     * Key of the subscriber cookie; Utils.isLogin treats any non-empty value stored here as signed
     * in.
     */
    private static final String DMNP = "dmnp";
    private static final String USERNAME = "username";
    private static final String FIRST_NAME = "first_name";
    private static final String LAST_NAME = "last_name";
    private static final String SUBSCRIBED_TO_TOPIC = "subscribed_to_topic";
    private static final String BANNER_CUSTOM_NEWS_FEED_CLICK = "banner_custom_news_feed_click";
    private static final String BANNER_NEVER_DISPLAY = "banner_never_display";
    private static final String TOPIC_FEED_CUSTOMIZED = "topic_feed_customized";

    /**
     * Created on first getInstance; since all data lives in the file, the object itself carries no
     * state to lose.
     */
    private static SharedPreferencesManager instance;

    private SharedPreferencesManager() {
    }

    public static synchronized SharedPreferencesManager getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesManager();
        }
        return instance;
    }

    /**
     * Asked of the running application each time, so a new Application (as in tests) is followed.
     */
    private SharedPreferences preferences() {
        // MODE_PRIVATE limits the file to this app; the same file object is returned for the same
        // name, so reads see earlier writes.
        return PhillyApplication.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private String getString(String key) {
        return preferences().getString(key, "");
    }

    /**
     * apply updates the in-memory copy at once and writes to disk later, so a read right after
     * sees the new value, but no success or failure of the disk write comes back.
     */
    private void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public void setLastStoppedActivityName(String activityName) {
        putString(Constants.PREFERENCE_KEY.LAST_STOPPED_ACTIVITY_NAME, activityName);
    }

    // ---------- Accounts (Auth0 tokens) ----------

    public void setEmailAccount(String email) {
        putString(Constants.PREFERENCE_KEY.EMAIL_ACCOUNT, email);
    }

    public String getAccessToken() {
        return getString(Constants.PREFERENCE_KEY.ACCESS_TOKEN);
    }

    public void setAccessToken(String accessToken) {
        putString(Constants.PREFERENCE_KEY.ACCESS_TOKEN, accessToken);
    }

    public String getIdToken() {
        return getString(Constants.PREFERENCE_KEY.ID_TOKEN);
    }

    public void setIdToken(String idToken) {
        putString(Constants.PREFERENCE_KEY.ID_TOKEN, idToken);
    }

    public String getTokenType() {
        return getString(Constants.PREFERENCE_KEY.TOKEN_TYPE);
    }

    public void setTokenType(String tokenType) {
        putString(Constants.PREFERENCE_KEY.TOKEN_TYPE, tokenType);
    }

    public String getRefreshToken() {
        return getString(Constants.PREFERENCE_KEY.REFRESH_TOKEN);
    }

    public void setRefreshToken(String refreshToken) {
        putString(Constants.PREFERENCE_KEY.REFRESH_TOKEN, refreshToken);
    }

    // ---------- Subscriber (courier) ----------

    public String getDMNP() {
        return getString(DMNP);
    }

    public void setDMNP(String dmnp) {
        putString(DMNP, dmnp);
    }

    /**
     * Forgets the subscriber cookie, which signs the subscriber out.
     */
    public void removeCookie() {
        // After removal getDMNP reads "", so Utils.isLogin turns false; writing "" with setDMNP
        // would read the same way.
        preferences().edit().remove(DMNP).apply();
    }

    public String getUsername() {
        return getString(USERNAME);
    }

    public void setUsername(String username) {
        putString(USERNAME, username);
    }

    public String getFirstName() {
        return getString(FIRST_NAME);
    }

    public void setFirstName(String firstName) {
        putString(FIRST_NAME, firstName);
    }

    public String getLastName() {
        return getString(LAST_NAME);
    }

    public void setLastName(String lastName) {
        putString(LAST_NAME, lastName);
    }

    // ---------- Topics and the home feed ----------

    public boolean isHomeFeedSeeMyNews() {
        return preferences().getBoolean(HOME_FEED_SEE_MY_NEWS, false);
    }

    public void setHomeFeedSeeMyNews(boolean seeMyNews) {
        putBoolean(HOME_FEED_SEE_MY_NEWS, seeMyNews);
    }

    public boolean isTopicFeedCustomized() {
        return preferences().getBoolean(TOPIC_FEED_CUSTOMIZED, false);
    }

    public void setTopicFeedCustomized(boolean customized) {
        putBoolean(TOPIC_FEED_CUSTOMIZED, customized);
    }

    /**
     * Never null; empty when nothing was chosen.
     */
    public List<String> getCustomizedTopicList() {
        // Copies the stored set into a new list, so callers can change the list without touching
        // what the preferences hold; its order follows the set, not the order of choice.
        return new ArrayList<>(preferences().getStringSet(Constants.PREFERENCE_KEY.CUSTOMIZED_TOPIC_LIST, new HashSet<String>()));
    }

    public void setCustomizedTopicList(Set<String> topics) {
        // Stores a fresh set, so the caller's set and the stored value stay separate objects;
        // duplicates collapse and order is lost.
        preferences().edit().putStringSet(Constants.PREFERENCE_KEY.CUSTOMIZED_TOPIC_LIST, new HashSet<>(topics)).apply();
    }

    public void removeCustomizedTopicList() {
        // After this, getCustomizedTopicList returns an empty list again.
        preferences().edit().remove(Constants.PREFERENCE_KEY.CUSTOMIZED_TOPIC_LIST).apply();
    }

    public boolean isSubscribedToTopic() {
        // False until subscribeToTopic runs; nothing in this class sets it back to false.
        return preferences().getBoolean(SUBSCRIBED_TO_TOPIC, false);
    }

    /**
     * Records that the push topic subscription succeeded.
     */
    public void subscribeToTopic() {
        putBoolean(SUBSCRIBED_TO_TOPIC, true);
    }

    // ---------- "Customize your news" banner ----------

    public void setBannerCustomNewsFeedClick(boolean canShow) {
        putBoolean(BANNER_CUSTOM_NEWS_FEED_CLICK, canShow);
    }

    public boolean isBannerCustomNewsFeedClick() {
        return preferences().getBoolean(BANNER_CUSTOM_NEWS_FEED_CLICK, false);
    }

    /**
     * One-way flag: no member here clears it, so once set it stays true until the app data is
     * cleared.
     */
    public void setBannerNeverDisplay() {
        putBoolean(BANNER_NEVER_DISPLAY, true);
    }

    public boolean isBannerNeverDisplay() {
        return preferences().getBoolean(BANNER_NEVER_DISPLAY, false);
    }

    // ---------- Rating module ----------

    /**
     * Counts opened articles up to Constants.MAX_NUMBER_OPENED_ARTICLES.
     */
    public void handleSetNumberOfOpenedArticles() {
        // Worked example: with a bound of 5, counts 0 to 4 each step up by one, and at 5 further
        // calls leave it at 5, so it never grows past the bound.
        int opened = preferences().getInt(Constants.PREFERENCE_KEY.NUMBER_OF_OPENED_ARTICLE, 0);
        if (opened < Constants.MAX_NUMBER_OPENED_ARTICLES) {
            preferences().edit().putInt(Constants.PREFERENCE_KEY.NUMBER_OF_OPENED_ARTICLE, opened + 1).apply();
        }
    }

    /**
     * The rating card shows once the counter has reached its bound, until the user has answered
     * it.
     */
    public boolean hasRatingModule() {
        // Both conditions must hold. The switch defaults to true, so with a bound of 5 the card
        // appears once the fifth article is counted, and it stays until setShowRatingModule(false)
        // is called.
        return preferences().getBoolean(Constants.PREFERENCE_KEY.SHOW_RATING_MODULE, true)
                && preferences().getInt(Constants.PREFERENCE_KEY.NUMBER_OF_OPENED_ARTICLE, 0) >= Constants.MAX_NUMBER_OPENED_ARTICLES;
    }

    public void setShowRatingModule(boolean show) {
        putBoolean(Constants.PREFERENCE_KEY.SHOW_RATING_MODULE, show);
    }

    // ---------- One-time analytics flags ----------

    public boolean getFirstOpenShare() {
        // False until setFirstOpenShare runs; nothing here resets it, so the first-share check
        // passes only once per install's data.
        return preferences().getBoolean(FIRST_OPEN_SHARE, false);
    }

    public void setFirstOpenShare() {
        putBoolean(FIRST_OPEN_SHARE, true);
    }

    public boolean getFirstOpenArticle() {
        return preferences().getBoolean(FIRST_OPEN_ARTICLE, false);
    }

    public void setFirstOpenArticle() {
        putBoolean(FIRST_OPEN_ARTICLE, true);
    }

    // ---------- Bookmarks ----------

    public boolean isBookmarkAccountChosen() {
        return preferences().getBoolean(BOOKMARK_ACCOUNT_CHOSEN, false);
    }

    public void setBookmarkAccountChosen(boolean chosen) {
        putBoolean(BOOKMARK_ACCOUNT_CHOSEN, chosen);
    }

    public boolean isNeedReloadBookmarkPage() {
        // Reads false when the key was never written to this file.
        return preferences().getBoolean(NEED_RELOAD_BOOKMARK_PAGE, false);
    }
}
