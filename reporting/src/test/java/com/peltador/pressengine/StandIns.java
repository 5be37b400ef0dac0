/*
 * Gives each Robolectric test of the reporting module a clean start, as a JUnit rule. before()
 * creates a temporary folder, resets static fields of the app's activities and storage by
 * reflection, copies the default feed and weather data into the folder, and starts the servers on
 * the port from the feed_address resource; after() stops them and removes the folder. The static
 * helpers launch the home screen, follow started activities, run the main looper until a condition
 * holds, and read or click views by their visible text.
 */
package com.peltador.pressengine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivel.conmiokit.model.Storage;
import com.peltador.pressengine.activity.ArticleActivity;
import com.peltador.pressengine.activity.HomeActivity;
import com.peltador.pressengine.activity.WeatherMainActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.reporting.ReportingServers;

/**
 * Test support, used as a rule: the stand-in servers on the port the app's resources name, a fresh
 * start of the app's process-wide state, and helpers to wait for and read the screens.
 */
public final class StandIns extends ExternalResource {

    /**
     * The copied feed data, public so tests can change what the feed server returns; replaced on
     * every start.
     */
    public static File feedFolder;
    /**
     * Static so stop() works without the rule instance; null whenever no servers are running.
     */
    private static ReportingServers servers;
    private final TemporaryFolder folder = new TemporaryFolder();

    @Override
    protected void before() throws Throwable {
        // The folder is created first because start copies the data into it.
        folder.create();
        start(folder.getRoot());
    }

    @Override
    protected void after() {
        // The servers stop before the folder they serve from is deleted.
        stop();
        folder.delete();
    }

    /**
     * Starts the stand-ins with a copy of their default data under folder, after clearing what the
     * app keeps in static fields (an earlier test's database, flags, forecast).
     */
    public static void start(File folder) throws Exception {
        // All tests run in one process, so static fields keep their values from test to test;
        // reflection sets them back. A misspelt field name fails here with NoSuchFieldException.
        clear(Storage.class, "dataService", null);
        clear(HomeActivity.class, "updateInProgress", false);
        clear(HomeActivity.class, "databaseCleanupInProgress", false);
        clear(HomeActivity.class, "feedNeedsUpdatingBecauseOfRegistration", false);
        clear(HomeActivity.class, "showPreviousArticle", false);
        clear(HomeActivity.class, "feedFinishedWhilePaused", false);
        clear(HomeActivity.class, "feedDownload", null);
        clear(ArticleActivity.class, "previousIntent", null);
        clear(WeatherMainActivity.class, "lastForecast", null);
        clear(WeatherMainActivity.class, "isInRadarMode", false);
        Context app = RuntimeEnvironment.getApplication();
        // The port is read from the app's own feed address, so the app reaches the servers with no
        // other set-up; an address ending in ":8080" gives 8080, and one without a port gives -1.
        int port = Uri.parse(app.getString(R.string.feed_address)).getPort();
        feedFolder = ReportingServers.copyDefaultData("feed", folder);
        servers = ReportingServers.start(port, feedFolder, ReportingServers.copyDefaultData("weather", folder));
    }

    public static void stop() {
        // servers is cleared after stopping, so a second call does nothing.
        if (servers != null) {
            servers.stop();
            servers = null;
        }
    }

    private static void clear(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // setAccessible allows private fields to be set, and set with a null target works only
        // because these fields are static.
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main looper, moving its clock on, until the condition holds (at most 15 s).
     */
    public static void waitFor(BooleanSupplier condition) {
        // Each round moves the looper's clock on 100 ms and sleeps 10 ms so background threads can
        // progress; the 15000 ms limit is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being ignored.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Starts the app from its launcher intent and waits until the list shows the feed.
     */
    public static HomeActivity openHome() {
        return openHomeController().get();
    }

    public static ActivityController<HomeActivity> openHomeController() {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher intent is the one the manifest declares, so the screen starts as it would
        // from the launcher; setup takes the activity through create, start, resume and visible.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, launch).setup();
        // The screen counts as loaded once its list shows any text at all.
        waitFor(() -> texts(home.get().getListView()).size() > 0);
        return home;
    }

    /**
     * Builds and starts the activity that the given one started last.
     */
    public static <T extends Activity> T started(Activity from, Class<T> type) {
        return startedController(from, type).get();
    }

    public static <T extends Activity> ActivityController<T> startedController(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A null intent or a different class fails, with the expected name and the intent found in
        // the message.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("not started: " + type.getSimpleName() + ", but " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * The texts of the shown text views under the view, in screen order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Hidden or gone views are skipped with all their children, and empty texts are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, depth first, which gives the texts in view-tree
            // order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Clicks the list row that shows the text.
     */
    public static void clickRow(ListView list, String text) {
        // Only rows currently attached to the list are searched, so a row scrolled out of view is
        // not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                int position = list.getPositionForView(row);
                // Passes the row's adapter position and id, as a real tap would report them to the
                // item click listener.
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }
}
