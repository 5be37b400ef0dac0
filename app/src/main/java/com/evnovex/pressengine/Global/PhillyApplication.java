/*
 * Starts the process-wide services once, when the process is created, and tracks whether the app
 * has stayed in the background long enough for its content to be reloaded. onCreate records the
 * instance and cache folder, starts the networking and analytics helpers, hooks an
 * AppLifeCycleHandler to the activity and component callbacks, and starts the category request.
 * The lifecycle handler calls back onAppBackgrounded and onAppForegrounded, which start and cancel
 * a CountDownHandler. On return to the foreground the countdown's need-reset flag is moved into
 * isResetContent, where a screen reads it and clears it.
 */
package com.evnovex.pressengine.Global;

import android.app.Application;

import com.evnovex.pressengine.Model.CategoryModelController;
import com.evnovex.pressengine.Networking.NetworkController;
import com.parsely.parselyandroid.ParselyTracker;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.io.File;

import io.branch.referral.Branch;
import net.nativo.sdk.NativoSDK;

/**
 * The application: owns the event bus and does the start-up work of the process.
 */
public class PhillyApplication extends Application implements AppLifeCycleHandler.LifeCycleDelegate {

    /**
     * Any thread may register: BookmarkConnection registers itself from the worker threads of the
     * data services too.
     */
    public static Bus eventBus = new Bus(ThreadEnforcer.ANY);
    /**
     * Set in onCreate to the app's cache directory, so it is null until the application has been
     * created.
     */
    public static File cacheLocation;

    /**
     * Not assigned in this class; these stay zero until some other code sets them.
     */
    public static float SCREEN_HEIGHT_DP;
    public static float SCREEN_WIDTH_DP;
    public static int SCREEN_HEIGHT;
    public static int SCREEN_WIDTH;

    /**
     * Parse.ly site of the app's articles.
     */
    private static final String PARSELY_SITE_ID = "samplepress.example";

    /**
     * Set in onCreate, so getInstance returns null if called before the application exists.
     */
    private static PhillyApplication instance;

    /**
     * Set when the content must be loaded again (reset from the settings, topic changes, or a
     * long time in the background); the screen that reloads clears it.
     */
    private boolean isResetContent = false;
    /**
     * Created in onCreate before the lifecycle handler is registered, so the background and
     * foreground callbacks never find it null.
     */
    private CountDownHandler countDownHandler;

    public static PhillyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        cacheLocation = getCacheDir();

        NetworkController.getInstance().initialize();
        FAEventManager.getInstance().init(this);

        // The countdown must exist before the lifecycle handler is registered, because that
        // handler is what calls onAppBackgrounded and onAppForegrounded.
        countDownHandler = new CountDownHandler(this);
        AppLifeCycleHandler appLifeCycleHandler = new AppLifeCycleHandler(this);
        registerActivityLifecycleCallbacks(appLifeCycleHandler);
        registerComponentCallbacks(appLifeCycleHandler);

        // Seeds "Latest Headlines" and "Bookmarks", which the Home tab and the bookmarks rely on,
        // and asks for the sections, which the Sections tab shows once they are in.
        CategoryModelController.getInstance().requestCategoryItems();

        NativoSDK.getInstance().init(this);
        Branch.getAutoInstance(this);
        ParselyTracker.sharedInstance(PARSELY_SITE_ID, this);
    }

    public boolean isResetContent() {
        return isResetContent;
    }

    public void setIsResetContent(boolean isResetContent) {
        this.isResetContent = isResetContent;
    }

    @Override
    public void onAppBackgrounded() {
        // Starts the countdown that onAppForegrounded cancels and whose need-reset flag it then
        // reads.
        countDownHandler.start();
    }

    @Override
    public void onAppForegrounded() {
        FAEventManager.getInstance().recordAppOpen();
        // Cancels the countdown, then moves its flag into isResetContent and clears it on the
        // countdown, so one stay in the background asks for at most one reload.
        countDownHandler.cancel();
        if (countDownHandler.isNeedResetContent()) {
            countDownHandler.setNeedResetContent(false);
            setIsResetContent(true);
        }
    }
}
