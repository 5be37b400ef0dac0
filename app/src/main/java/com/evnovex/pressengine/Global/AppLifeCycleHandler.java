/*
 * Tracks whether the app is in the foreground and reports each change to the LifeCycleDelegate
 * given at construction. The first activity resume after startup, or after the app went to the
 * background, marks it as foregrounded. An onTrimMemory call at the UI-hidden level marks it as
 * backgrounded. On each resume, the class name of the resumed activity is also saved when it is
 * one of the listed screens. The instance has to be registered both as activity lifecycle
 * callbacks and as component callbacks for both signals to arrive.
 */
package com.evnovex.pressengine.Global;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

public class AppLifeCycleHandler  implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    private boolean mAppInForeground = false;
    private LifeCycleDelegate mLifeCycleDelegate;

    AppLifeCycleHandler(final LifeCycleDelegate lifeCycleDelegate) {
        mLifeCycleDelegate = lifeCycleDelegate;
    }

    @Override
    public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) { }

    @Override
    public void onActivityStarted(Activity activity) { }

    @Override
    public void onActivityResumed(final Activity activity) {
        // Checking the flag first means that a chain of activity resumes raises onAppForegrounded
        // only once per foreground period.
        if (!mAppInForeground) {
            mAppInForeground = true;
            mLifeCycleDelegate.onAppForegrounded();
        }

        // Only the class names listed below are saved; resuming any other activity leaves the
        // stored name unchanged. The switch compares strings exactly, so each constant must equal
        // the activity's fully qualified class name.
        String activityName = activity.getComponentName().getClassName();
        switch (activityName) {
            case Constants.MAIN_ACTIVITY_NAME:
            case Constants.CATEGORY_FEED_ACTIVITY_NAME:
            case Constants.LOGIN_ACTIVITY_NAME:
            case Constants.SIGNUP_ACTIVITY_NAME:
            case Constants.ONBOARDING_ACTIVITY_NAME:
            case Constants.MANAGING_TOPIC_ACTIVITY_NAME :
            case Constants.WEBVIEW_ACTIVITY_NAME :
            case Constants.DEBUG_MODE_ACTIVITY_NAME :
                SharedPreferencesManager.getInstance().setLastStoppedActivityName(activityName);
        }
    }
    @Override
    public void onActivityPaused(Activity activity) { }

    @Override
    public void onActivityStopped(Activity activity) { }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) { }

    @Override
    public void onTrimMemory(final int level) {
        // The system reports TRIM_MEMORY_UI_HIDDEN when all of the app's UI is hidden, which is
        // used here as the background signal; every other trim level is ignored.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            mAppInForeground = false;
            mLifeCycleDelegate.onAppBackgrounded();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) { }

    @Override
    public void onLowMemory() { }

    public interface LifeCycleDelegate {
        void onAppBackgrounded();
        void onAppForegrounded();
    }
}
