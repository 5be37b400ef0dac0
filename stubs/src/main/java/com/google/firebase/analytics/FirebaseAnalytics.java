// Stand-in for Firebase Analytics: records the logged events and the current screen in memory and
// sends nothing. Tests read them through the static testHook* methods.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final List<Pair<String, Bundle>> events = new ArrayList<>();
    private String currentScreen;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Every event name is kept here, while Firebase drops events whose names are invalid or
     * reserved.
     */
    public void logEvent(String name, Bundle params) {
        synchronized (events) {
            events.add(new Pair<>(name, params == null ? null : new Bundle(params)));
        }
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        currentScreen = screenName;
    }

    /** Test hook: the events logged so far (name, copy of the params), oldest first. */
    public static List<Pair<String, Bundle>> testHookLoggedEvents() {
        FirebaseAnalytics analytics = getInstance(null);
        synchronized (analytics.events) {
            return new ArrayList<>(analytics.events);
        }
    }

    /** Test hook: the screen name last set. */
    public static String testHookCurrentScreen() {
        return getInstance(null).currentScreen;
    }

    /** Test hook: forgets what was recorded. */
    public static void testHookReset() {
        FirebaseAnalytics analytics = getInstance(null);
        synchronized (analytics.events) {
            analytics.events.clear();
        }
        analytics.currentScreen = null;
    }
}
