/*
 * Reports app events to Localytics. Each report method puts its argument into a one-entry
 * attribute map under a fixed event tag and passes it to the wrapped LocalyticsSession. That
 * wrapped session is the state every method checks: it exists only when a non-empty ID was given,
 * and onDestroy drops it, after which all reports do nothing. Article loads and gallery picture
 * loads are deduplicated per URL through two lists that live until onDestroy clears them. Calls
 * run in lifecycle order: construct (open and upload), report, onPause (close), onDestroy (final
 * upload).
 */
package com.peltador.pressenginelib.analytics;

import android.content.Context;

import com.Localytics.android.LocalyticsSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LocalyticsAnalyticsSession implements AnalyticSession {

    /**
     * Null when constructed with an empty ID or after onDestroy; every method checks it before
     * doing anything.
     */
    private LocalyticsSession localyticsSession;

    /**
     * URLs already tagged as article loads, searched with a linear contains check, so each URL is
     * tagged at most once until onDestroy clears the list.
     */
    private ArrayList<String> articlesReported = new ArrayList<String>();

    /**
     * Same once-per-URL record, kept for gallery picture loads.
     */
    private ArrayList<String> picturesReported = new ArrayList<String>();

    private static final String TAG = "analytics";

    private static final String ATTRIBUTE_NAME = "name";

    private static final String ATTRIBUTE_URL = "url";

    private static final String ATTRIBUTE_FONT_SIZE = "size";

    private static final String ATTRIBUTE_SEARCH_TERM = "search_term";

    private static final String ATTRIBUTE_SECTION_ID = "section_id";

    private static final String TAG_ARTICLE_LOAD = "article";

    private static final String TAG_SECTION_LOAD = "section";

    private static final String TAG_ACTIVITY = "activity";

    private static final String TAG_GALLERY_PICTURE_LOAD = "picture";

    private static final String TAG_SHARE = "share";

    private static final String TAG_VIDEO = "video";

    private static final String TAG_FAVORITE_MARK = "favorite_added";

    private static final String TAG_FAVORITE_UNMARK = "favorite_removed";

    private static final String TAG_SEARCH = "search";

    private static final String TAG_AUTHENTICATION = "authentication";

    private static final String TAG_AUTHENTICATION_CANCEL = "authentication_cancel";

    private static final String TAG_FEED = "feed";

    private static final String TAG_FONT_SIZE_CHANGE = "font size change";

    private static final String TAG_SECTION_SELECTED = "settings_section_selected";

    private static final String TAG_SECTION_UNSELECTED = "settings_section_unselected";

    private static final String TAG_AD_CLICKED = "ad_clicked";

    private static final String TAG_AD_INTERSTITIAL = "ad_interstitial_shown";

    private static final String TAG_MENU_BUTTON = "menu_button_clicked";

    /**
     * localyticsID must be non-null, since length() is called on it. An empty ID skips session
     * creation, so every report becomes a no-op; otherwise the session is opened and an upload is
     * requested straight away.
     */
    public LocalyticsAnalyticsSession(final Context ctx, final String localyticsID) {
        if (localyticsID.length() > 0) {// string is correct
            localyticsSession = new LocalyticsSession(ctx.getApplicationContext(), localyticsID);
            localyticsSession.open();
            localyticsSession.upload();
        }
    }

    @Override
    public void onPause() {
        if (localyticsSession != null) {
            // Closes the session but keeps the reference, so report calls made after a pause still
            // reach tagEvent on it.
            localyticsSession.close();
        }
    }

    @Override
    public void onDestroy() {
        if (localyticsSession != null) {
            // A last upload is requested while the session still exists, then both dedupe lists
            // are emptied.
            localyticsSession.upload();
            articlesReported.clear();
            picturesReported.clear();
        }

        // No method re-creates the session, so from here on every report method returns without
        // doing anything.
        localyticsSession = null;

    }

    @Override
    public void reportArticleLoad(final String url) {
        if (localyticsSession != null) {
            // Example: loading the same article URL twice tags one event, because the second call
            // finds the URL in articlesReported.
            if (articlesReported.contains(url) == false) {
                Map<String, String> values = new HashMap<String, String>();
                values.put(ATTRIBUTE_URL, url);
                localyticsSession.tagEvent(TAG_ARTICLE_LOAD, values);
                // The URL is added only after tagging and only while a session exists, so loads
                // reported without a session are not remembered.
                articlesReported.add(url);
            }
        }
    }

    @Override
    public void reportActivityLoad(final String activityName) {
        if (localyticsSession != null) {
            Map<String, String> values = new HashMap<String, String>();
            values.put(ATTRIBUTE_NAME, activityName);
            localyticsSession.tagEvent(TAG_ACTIVITY, values);
        }
    }

    @Override
    public void reportSectionLoad(final String name) {
        if (localyticsSession != null) {
            Map<String, String> values = new HashMap<String, String>();
            values.put(ATTRIBUTE_NAME, name);
            localyticsSession.tagEvent(TAG_SECTION_LOAD, values);
        }
    }

    @Override
    public void reportGalleryImageLoad(final String url) {
        if (localyticsSession != null) {
            if (picturesReported.contains(url) == false) {
                Map<String, String> values = new HashMap<String, String>();
                values.put(ATTRIBUTE_URL, url);
                localyticsSession.tagEvent(TAG_GALLERY_PICTURE_LOAD, values);
                picturesReported.add(url);
            }
        }
    }

    @Override
    public void reportShare(final String articleurl) {
        if (localyticsSession != null) {
            Map<String, String> values = new HashMap<String, String>();
            values.put(ATTRIBUTE_URL, articleurl);
            localyticsSession.tagEvent(TAG_SHARE, values);
        }
    }

    @Override
    public void reportVideoPlayback(final String url) {
        if (localyticsSession != null) {
            Map<String, String> values = new HashMap<String, String>();
            values.put(ATTRIBUTE_URL, url);
            localyticsSession.tagEvent(TAG_VIDEO, values);
        }
    }

    @Override
    public void reportFavoriteMark(final String url) {
        if (localyticsSession != null) {
            Map<String, String> values = new HashMap<String, String>();
            values.put(ATTRIBUTE_URL, url);
            localyticsSession.tagEvent(TAG_FAVORITE_MARK, values);
        }
    }

    @Override
    public void reportFavoriteUnMark(final String url) {
        if (localyticsSession != null) {
            Map<String, String> values = new HashMap<String, String>();
            values.put(ATTRIBUTE_URL, url);
            localyticsSession.tagEvent(TAG_FAVORITE_UNMARK, values);
        }
    }

    @Override
    public void reportSearch(final String searchText) {
        if (localyticsSession != null) {
            // Only the empty string is skipped; a null search text passes this check and is tagged
            // with a null search_term value.
            if ((searchText != null) && searchText.equals("")) {
                return;
            }
            Map<String, String> values = new HashMap<String, String>();
            values.put(ATTRIBUTE_SEARCH_TERM, searchText);
            localyticsSession.tagEvent(TAG_SEARCH, values);
        }
    }

    @Override
    public void reportAuthentication() {
        if (localyticsSession != null) {
            // Events without attributes use the tag-only overload.
            localyticsSession.tagEvent(TAG_AUTHENTICATION);
        }
    }

    @Override
    public void reportAuthenticationCancel() {
        if (localyticsSession != null) {
            localyticsSession.tagEvent(TAG_AUTHENTICATION_CANCEL);
        }
    }

    @Override
    public void reportFeedUpdate() {
        if (localyticsSession != null) {
            localyticsSession.tagEvent(TAG_FEED);
        }
    }

    @Override
    public void reportFontSizeChange(final String size) {
        if (localyticsSession != null) {
            Map<String, String> values = new HashMap<String, String>();
            values.put(ATTRIBUTE_FONT_SIZE, size);
            // The size string is sent exactly as given, under the size attribute.
            localyticsSession.tagEvent(TAG_FONT_SIZE_CHANGE, values);
        }
    }

    @Override
    public void reportSectionSelected(final String name) {
        if (localyticsSession != null) {
            Map<String, String> values = new HashMap<String, String>();
            // The section name is stored under the section_id attribute, not under name.
            values.put(ATTRIBUTE_SECTION_ID, name);
            localyticsSession.tagEvent(TAG_SECTION_SELECTED, values);
        }
    }

    @Override
    public void reportSectionUnselected(final String name) {
        if (localyticsSession != null) {
            Map<String, String> values = new HashMap<String, String>();
            values.put(ATTRIBUTE_SECTION_ID, name);
            localyticsSession.tagEvent(TAG_SECTION_UNSELECTED, values);
        }
    }

    @Override
    public void reportAdClicked(final String url) {
        if (localyticsSession != null) {
            Map<String, String> values = new HashMap<String, String>();
            values.put(ATTRIBUTE_URL, url);
            localyticsSession.tagEvent(TAG_AD_CLICKED, values);
        }
    }

    @Override
    public void reportAdInterstitialShown(final String adUnitID) {
        if (localyticsSession != null) {
            Map<String, String> values = new HashMap<String, String>();
            // The ad unit ID is recorded under the url attribute.
            values.put(ATTRIBUTE_URL, adUnitID);
            localyticsSession.tagEvent(TAG_AD_INTERSTITIAL, values);
        }
    }

    @Override
    public void reportMenuButtonPressed(final String buttonID) {
        if (localyticsSession != null) {
            Map<String, String> values = new HashMap<String, String>();
            // The button ID goes under the name attribute.
            values.put(ATTRIBUTE_NAME, buttonID);
            localyticsSession.tagEvent(TAG_MENU_BUTTON, values);
        }
    }
}
