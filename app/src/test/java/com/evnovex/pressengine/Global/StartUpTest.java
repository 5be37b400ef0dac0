package com.evnovex.pressengine.Global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.os.Looper;
import android.util.Pair;

import com.evnovex.pressengine.Views.AccountSettingsActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The Application's start-up work: analytics record each return to the app, and a timer started in
 * the background resets the content after half an hour. (The category list it seeds is what the Home
 * tab opens: MainActivityTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void halfAnHourInTheBackgroundResetsTheContent() {
        PhillyApplication app = PhillyApplication.getInstance();
        // Clears the recorded events, so the count starts at zero for this test.
        FirebaseAnalytics.testHookReset();
        ActivityController<AccountSettingsActivity> screen = Robolectric.buildActivity(AccountSettingsActivity.class).setup();
        // A second screen started in the foreground adds no app open.
        Robolectric.buildActivity(AccountSettingsActivity.class).setup();
        assertEquals(1, appOpens()); // a second screen is no new app open
        assertFalse(app.isResetContent());

        screen.pause().stop();
        // The app is told its screens are hidden, as the system does when it goes to the
        // background, and the timer starts.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // Twenty-nine minutes stays under the half hour. The return counts as an open, and nothing
        // is reset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        screen.restart().resume();
        assertEquals(2, appOpens());
        assertFalse(app.isResetContent());

        screen.pause().stop();
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // One second past the half hour, the reset has happened by the time of the return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30).plusSeconds(1));
        screen.restart().resume();
        assertEquals(3, appOpens());
        assertTrue(app.isResetContent());
    }

    private static int appOpens() {
        int count = 0;
        // Only events named "app_open" are counted; other logged events are skipped.
        for (Pair<String, ?> event : FirebaseAnalytics.testHookLoggedEvents()) {
            if ("app_open".equals(event.first)) {
                count++;
            }
        }
        return count;
    }
}
