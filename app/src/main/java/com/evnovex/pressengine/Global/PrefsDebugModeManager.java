package com.evnovex.pressengine.Global;

import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;

/**
 * Debug-mode settings, kept in the default preferences: the servers the app talks to, an article
 * to put on top of the home feed, article ads and the reset-content timer.
 * NetworkController reads the server settings in initialize(); call it again after changing them.
 */
public class PrefsDebugModeManager {

    /**
     * These key names are stored on the device; renaming one loses the value users have saved
     * under it.
     */
    public static final String DEBUG_MODE_ENABLE = "debug_mode_enable";
    public static final String BASE_URL = "base_url";
    public static final String ARTICLE_ID_HOME_FEED = "article_id_home_feed";
    public static final String TIME_RESET_DATA = "time_reset_data";
    public static final String ACCOUNTS_BASE_URL = "accounts_base_url";
    public static final String SUBSCRIBER_CHECK_BASE_URL = "subscriber_check_base_url";

    /**
     * Root of the content service; the seeded home feed URL lives under it.
     */
    public static final String DEFAULT_BASE_URL = "https://mobile-api.example/";
    public static final String DEFAULT_ACCOUNTS_BASE_URL = "https://myaccount.samplepress.example/";
    public static final String DEFAULT_SUBSCRIBER_CHECK_BASE_URL = "https://courier-api.news.example/v1/srvapi/";

    private static PrefsDebugModeManager instance;

    private PrefsDebugModeManager() {
    }

    /**
     * Holds no state of its own; every call reads the preferences, so values written elsewhere are
     * seen at once.
     */
    public static synchronized PrefsDebugModeManager getInstance() {
        if (instance == null) {
            instance = new PrefsDebugModeManager();
        }
        return instance;
    }

    /**
     * Asked of the running application each time, so a new Application (as in tests) is followed.
     */
    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(PhillyApplication.getInstance());
    }

    public boolean isDebugModeEnable() {
        return preferences().getBoolean(DEBUG_MODE_ENABLE, false);
    }

    public void setDebugModeEnable(boolean enable) {
        // apply() writes to disk in the background, but a read straight after already returns the
        // new value.
        preferences().edit().putBoolean(DEBUG_MODE_ENABLE, enable).apply();
    }

    /**
     * Ends in "/": it is the Retrofit base and the prefix of "api/v4/philly/home".
     */
    public String getBaseUrlPreference() {
        // For example, a stored "x/api" comes back as "x/api/", while "x/api/" is returned
        // unchanged.
        return withSlash(preferences().getString(BASE_URL, DEFAULT_BASE_URL));
    }

    public void setBaseUrlPreference(String baseUrl) {
        // Stored exactly as typed; the slash is added only when the value is read.
        preferences().edit().putString(BASE_URL, baseUrl).apply();
    }

    public String getArticleIdHomeFeedPreference() {
        // Returns an empty string when unset, never null.
        return preferences().getString(ARTICLE_ID_HOME_FEED, "");
    }

    public void setArticleIdHomeFeedPreference(String articleId) {
        preferences().edit().putString(ARTICLE_ID_HOME_FEED, articleId).apply();
    }

    public boolean isEnableArticleAds() {
        // Defaults to true when never set.
        return preferences().getBoolean(Constants.PREFERENCE_KEY.ENABLE_ARTICLE_ADS, true);
    }

    public void setEnableArticleAds(boolean enable) {
        preferences().edit().putBoolean(Constants.PREFERENCE_KEY.ENABLE_ARTICLE_ADS, enable).apply();
    }

    /**
     * Minutes in the background after which the content is reset, as a number string.
     */
    public String getTimeResetDataPreference() {
        // Kept as a string, so callers parse it. The default is Constants.TIME_RESET_CONTENT
        // written as text.
        return preferences().getString(TIME_RESET_DATA, String.valueOf(Constants.TIME_RESET_CONTENT));
    }

    public void setTimeResetDataPreference(String minutes) {
        preferences().edit().putString(TIME_RESET_DATA, minutes).apply();
    }

    public String getAccountsBaseUrlPreference() {
        return withSlash(preferences().getString(ACCOUNTS_BASE_URL, DEFAULT_ACCOUNTS_BASE_URL));
    }

    public void setAccountsBaseUrlPreference(String baseUrl) {
        preferences().edit().putString(ACCOUNTS_BASE_URL, baseUrl).apply();
    }

    public String getSubscriberCheckBaseUrlPreference() {
        return withSlash(preferences().getString(SUBSCRIBER_CHECK_BASE_URL, DEFAULT_SUBSCRIBER_CHECK_BASE_URL));
    }

    public void setSubscriberCheckBaseUrlPreference(String baseUrl) {
        preferences().edit().putString(SUBSCRIBER_CHECK_BASE_URL, baseUrl).apply();
    }

    /**
     * Adds one slash only when missing and never collapses doubled slashes: "a//" stays "a//".
     */
    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
