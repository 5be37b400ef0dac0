/*
 * Drives the Settings tab of a started MainActivity through Robolectric, using helpers inherited
 * from ScreenSteps to open tabs, find rows by title, tap them and read the intent the tap started.
 * Each test follows one path: the rows and the screens they open, the logged-in account list,
 * resetting content and reloading the home feed, the debug screen behind the Version row, and the
 * screen names sent to analytics as tabs change. The debug test starts a second content server and
 * rewrites one of its articles, so the home feed shows which server answered.
 */
package com.evnovex.pressengine.Views;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;

import com.evnovex.pressengine.Global.PrefsDebugModeManager;
import com.evnovex.pressengine.Global.SharedPreferencesManager;
import com.evnovex.pressengine.PendingJobs;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.OnboardingActivity.OnboardingFeedActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parsely.parselyandroid.ParselyTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

import stubs.pressengine.ContentServer;

/**
 * The Settings tab, its rows, debug mode behind the version row, and the analytics of the tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest extends ScreenSteps {

    /**
     * The title loop asserts nothing itself; it only looks each title up, and any check lies in
     * row.
     */
    @Test
    public void theRowsAreListedAndOpenWhatTheyName() throws Exception {
        MainActivity main = startMain();
        RecyclerView rows = openSettings(main);
        for (String title : Arrays.asList("Account", "Notifications", "About Sample Press Group", "Privacy Policy",
                "Terms of Use", "Submit feedback", "Reset content", "Version")) {
            row(rows, title);
        }
        row(rows, "© " + Calendar.getInstance().get(Calendar.YEAR) + " Sample Press Group");

        tap(row(rows, "Privacy Policy"));
        // Privacy Policy opens a WebViewActivity and names the page to load through the topic
        // extra.
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("privacy_policy_page", page.getStringExtra(WebViewActivity.WEBVIEW_TOPIC_KEY));

        tap(row(rows, "Submit feedback"));
        // Feedback goes through a chooser, so the mail intent is read from the chooser's
        // EXTRA_INTENT before its action and mailto scheme are checked.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        // Logged out, the account screen holds only "Manage my news", which opens the topic picker.
        tap(row(rows, "Account"));
        // The account list is a nested settings screen, looked up by its preference key after the
        // Account row has been tapped.
        RecyclerView account = settings(main, "pref_key_storage_settings");
        tap(row(account, "Manage my news"));
        assertEquals(OnboardingFeedActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void loggedInTheAccountRowNamesTheUserAndOpensAccountSettings() throws Exception {
        // Storing a cookie value and a username before startMain makes the app start logged in, so
        // the account list shows the username row and the account options.
        SharedPreferencesManager.getInstance().setDMNP("subscriber-cookie");
        SharedPreferencesManager.getInstance().setUsername("Rita Reader");
        MainActivity main = startMain();
        tap(row(openSettings(main), "Account"));
        RecyclerView account = settings(main, "pref_key_storage_settings");
        row(account, "View Account Settings");

        tap(row(account, "Sign out"));
        // Sign out is checked only through a message written to the log under the app's tag.
        assertTrue(ShadowLog.getLogsForTag("Philly").toString().contains("Connected From Main Activity"));

        // The row titled with the stored username opens AccountSettingsActivity.
        tap(row(account, "Rita Reader"));
        assertEquals(AccountSettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void resetContentEmptiesTheHomeFeedWhichThenLoadsAgain() throws Exception {
        final MainActivity main = startMain();
        final RecyclerView home = main.findViewById(R.id.cardList);
        resetContent(openSettings(main));
        // Right after the reset, the home adapter must be empty and the image disk cache folder
        // must be gone.
        assertEquals(0, home.getAdapter().getItemCount());
        assertFalse(new File(main.getCacheDir(), "image_manager_disk_cache").exists());

        tab(main, R.id.home);
        // Returning to Home loads the feed again, and the test waits until more than three cards
        // are back, so a reload that brings fewer fails.
        PendingJobs.waitFor(() -> ((RecyclerView) main.findViewById(R.id.cardList)).getAdapter().getItemCount() > 3);
    }

    @Test
    public void theEighthTapOnVersionOpensDebugModeWhoseBaseUrlTheHomeFeedThenUses() throws Exception {
        final MainActivity main = startMain();
        // Debug mode is switched off first, so the later isDebugModeEnable check shows that the
        // taps turned it on.
        PrefsDebugModeManager.getInstance().setDebugModeEnable(false);
        RecyclerView rows = openSettings(main);
        // Seven taps must start nothing, and only the eighth opens DebugModeActivity.
        for (int i = 0; i < 7; i++) {
            tap(row(rows, "Version"));
        }
        assertNull(nextStarted());
        tap(row(rows, "Version"));
        Intent debug = nextStarted();
        assertEquals(DebugModeActivity.class.getName(), debug.getComponent().getClassName());
        assertTrue(PrefsDebugModeManager.getInstance().isDebugModeEnable());

        ContentServer other = new ContentServer();
        other.start();
        try {
            // One article on the second server is given a new headline, so seeing that text on
            // Home shows that the feed came from this server.
            File article = new File(other.getDataFolder(), "articles/a4.json");
            String json = new String(Files.readAllBytes(article.toPath()), StandardCharsets.UTF_8);
            Files.write(article.toPath(), json.replace("Bakery chain", "Served by the other server")
                    .getBytes(StandardCharsets.UTF_8));

            // The debug screen is built from the intent the eighth tap produced, and its URL field
            // must start with the saved base URL.
            DebugModeActivity screen = Robolectric.buildActivity(DebugModeActivity.class, debug).setup().get();
            EditText baseUrl = screen.findViewById(R.id.debugBaseUrl);
            assertEquals(PrefsDebugModeManager.getInstance().getBaseUrlPreference(), baseUrl.getText().toString());
            baseUrl.setText(other.getBaseUrl());
            tap(screen.findViewById(R.id.debugSave));
            // Saving the new base URL closes the debug screen.
            assertTrue(screen.isFinishing());

            // The next home feed request, after "Reset content", goes to the server set there.
            resetContent(rows);
            tab(main, R.id.home);
            PendingJobs.waitFor(() -> texts(main.findViewById(R.id.cardList), R.id.headlineArticle).toString()
                    .contains("Served by the other server"));
        } finally {
            // Stops the second server on every way out of the try, whether the test passes or
            // fails.
            other.stop();
        }
    }

    @Test
    public void everyTabIsReportedToAnalyticsAndParselyIsFlushedOnExit() throws Exception {
        // Clears what the analytics hooks recorded before, so the current-screen and event checks
        // see only this test.
        FirebaseAnalytics.testHookReset();
        MainActivity main = startMain();
        assertEquals("Home Landing", FirebaseAnalytics.testHookCurrentScreen());
        // tabs and screens are parallel arrays, so tabs[i] must report screens[i].
        int[] tabs = {R.id.find, R.id.bookmarks, R.id.settings};
        String[] screens = {"Category Landing", "Bookmark Landing", "Setting Landing"};
        for (int i = 0; i < tabs.length; i++) {
            tab(main, tabs[i]);
            assertEquals(screens[i], FirebaseAnalytics.testHookCurrentScreen());
        }
        StringBuilder screenHits = new StringBuilder();
        // Only manual_screen_hit events count. Their screen names are joined with commas, so one
        // endsWith check covers both the order and the last three hits, whatever came earlier, for
        // example "Home Landing, Category Landing, Bookmark Landing, Setting Landing, ".
        for (Pair<String, Bundle> event : FirebaseAnalytics.testHookLoggedEvents()) {
            if (event.first.equals("manual_screen_hit")) {
                screenHits.append(event.second.getString("screen_name")).append(", ");
            }
        }
        assertTrue(screenHits.toString(), screenHits.toString().endsWith("Category Landing, Bookmark Landing, Setting Landing, "));

        // closeMain must flush the Parsely tracker exactly once, so the count must be the count
        // before closing plus one.
        int flushes = ParselyTracker.testHookFlushCount();
        closeMain();
        assertEquals(flushes + 1, ParselyTracker.testHookFlushCount());
    }
}
