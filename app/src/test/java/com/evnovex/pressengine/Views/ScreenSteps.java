package com.evnovex.pressengine.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.ActionBarContextView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.evnovex.pressengine.Global.TestPhillyApplication;
import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.Model.DataModelController;
import com.evnovex.pressengine.PendingJobs;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.SignUp.SignUpActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import stubs.pressengine.ContentServer;

/**
 * What the screen tests do: start the main screen, tap, type, lay lists out and read them, pull to
 * refresh, read dialogs; and the content stand-in's data folder. Subclasses start each test with
 * the app's static state as a new process has it, and end with the main screen closed.
 */
public abstract class ScreenSteps {

    /**
     * Set by openMain and closed after every test. Tests that build their own controller close it
     * themselves.
     */
    protected ActivityController<MainActivity> controller;

    /**
     * The app keeps state in static fields that outlive a test's Application (one JVM runs a
     * class): the tap throttle's time, which is ahead of this test's fresh clock, the Drive client
     * bound to an earlier files dir, and the stored feeds with their bookmark flags. The billing
     * stand-in forgets the purchases an earlier test gave it.
     */
    @Before
    public void freshProcess() throws Exception {
        // MIN_VALUE puts the last tap as far back as possible, so the first tap of a test is never
        // throttled, whatever the fresh clock reads.
        Field lastTap = Utils.class.getDeclaredField("lastTapTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, Long.MIN_VALUE);
        AbstractBaseActivity.mGoogleApiClient = null;
        DataModelController.initialize();
        BillingClient.testHookClearPurchases();
    }

    /** Ends the main screen, so that its presenters leave the app-wide event bus. */
    @After
    public void closeMain() {
        // close() ignores null, for tests that never opened the main screen.
        close(controller);
        controller = null;
    }

    /** MainActivity started, with the work it queued done. */
    public MainActivity openMain() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // setup() runs create, start and resume. The work those steps queued runs here.
        PendingJobs.runWork();
        return controller.get();
    }

    /** MainActivity with its home feed shown. */
    public MainActivity startMain() throws Exception {
        final RecyclerView list = openMain().findViewById(R.id.cardList);
        // More than three items counts as the home feed being loaded.
        PendingJobs.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 3);
        return controller.get();
    }

    public static void close(ActivityController<? extends Activity> screen) {
        if (screen != null) {
            // Finishing first means isFinishing() is true while the screen pauses, stops and is
            // destroyed.
            screen.get().finish();
            screen.pause().stop().destroy();
        }
    }

    public static void idle() {
        // Runs the main looper tasks that are due at the current test clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A tap two seconds after the last, past the app's tap throttles (Utils, and the settings
     * list's own), then what it posted.
     */
    public static void tap(View view) {
        // Two seconds keeps each tap past both throttles, whatever the previous tap was.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // performClick returns true only when the view has a click listener, so a tap on an
        // unhandled view fails here.
        assertTrue(view.performClick());
        idle();
    }

    /** Taps a button whose work shows this overlay, then runs the work until the overlay is gone. */
    public static void tapAndWait(View button, final View overlay) throws Exception {
        tap(button);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        PendingJobs.runWork();
        // The overlay must first be visible, then gone. A button that never shows it fails before
        // the work runs.
        PendingJobs.waitFor(() -> overlay.getVisibility() == View.GONE);
    }

    /** Waits while the screen's loading indicator shows. */
    public static void waitLoaded(final Activity screen) throws Exception {
        PendingJobs.waitFor(() -> screen.findViewById(R.id.loadingIndicator).getVisibility() != View.VISIBLE);
    }

    public static void tab(MainActivity activity, int tabId) throws Exception {
        tap(activity.findViewById(R.id.bottomBar).findViewById(tabId));
        PendingJobs.runWork();
    }

    /** The list of the settings screen shown under this fragment tag. */
    public static RecyclerView settings(MainActivity main, String tag) {
        return ((MoreFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getListView();
    }

    public static RecyclerView openSettings(MainActivity main) throws Exception {
        tab(main, R.id.settings);
        return settings(main, "More");
    }

    /** "Reset content" in the settings list, confirmed, until the app says it is done. */
    public static void resetContent(RecyclerView settings) throws Exception {
        tap(row(settings, "Reset content"));
        tap(latestDialog().findViewById(R.id.btnOK));
        PendingJobs.waitFor(() -> "Content has been reset".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Waits for the screen to finish, then ends it. */
    public static void waitFinishing(final ActivityController<?> screen) throws Exception {
        PendingJobs.waitFor(() -> screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    /** Signs up on the sign-up screen (which then logs in) and waits for it to close. */
    public static void signUp(Intent intent, String email, String password) throws Exception {
        ActivityController<SignUpActivity> screen = Robolectric.buildActivity(SignUpActivity.class, intent).setup();
        type(screen.get(), R.id.emailEdt, email);
        type(screen.get(), R.id.passwordEdt, password);
        type(screen.get(), R.id.confirmPasswordEdt, password);
        tap(screen.get().findViewById(R.id.signUpBtn));
        waitFinishing(screen);
    }

    /** The next screen started, from any context. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    public static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
    }

    public static int drawableRes(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** Lays a view out on a tall screen, so that every row of a list has a view. */
    public static <V extends View> V laidOut(V view) {
        // Exact 1080 by 10000 pixels, so a list lays out a view for every row of a usual test data
        // set.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 10000);
        return view;
    }

    public static List<View> find(View root, int id) {
        List<View> found = new ArrayList<>();
        // The root itself counts. Views come in depth-first order.
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    /** The texts of the views with this id, laid out. */
    public static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        // Every view with the id must be a TextView, or the cast fails.
        for (View view : find(laidOut(root), id)) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    /** The texts shown in a view and its visible children, and a shown action mode's title as "mode: title". */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden or gone view gives no text, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Checked before ViewGroup, because the action mode bar is itself a ViewGroup.
        if (view instanceof ActionBarContextView) {
            texts.add("mode: " + ((ActionBarContextView) view).getTitle());
        } else if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The texts of each row of the list, laid out once what its binding posted has run. */
    public static List<List<String>> rows(RecyclerView list) {
        // Binding can post work that changes rows. It is run, then the list is laid out again
        // before reading.
        laidOut(list);
        idle();
        laidOut(list);
        List<List<String>> rows = new ArrayList<>();
        // Row i is child i of the list, so only rows that have a view appear.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /**
     * The last row of a list that shows this text (title or summary): a settings row comes after
     * a category header of the same title.
     */
    public static View row(RecyclerView list, String text) {
        List<List<String>> rows = rows(list);
        // Searches from the end, so a settings row wins over an earlier header with the same text.
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (rows.get(i).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + " in " + rows);
    }

    /**
     * A downward drag from the top of the list, then the work it queued. Robolectric never ends
     * the view animation that tells the listener, so its end is called as drawing would call it.
     */
    public static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        // The touch goes down at y=100, then moves from y=150 to 1500 in steps of 50 (28 moves),
        // each at time t+y, and lifts at t+1600.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        for (int y = 150; y <= 1500; y += 50) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 300, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 300, 1500, 0));
        // Reflection on a private field and method; a support library change to either name fails
        // here.
        Field circle = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
        circle.setAccessible(true);
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(circle.get(swipe));
        PendingJobs.runWork();
    }

    // ---------- the content stand-in's data folder ----------

    public static File dataFile(String name) {
        return new File(TestPhillyApplication.content.getDataFolder(), name);
    }

    /** Replaces the served articles with these (id, title, top story?, category, date). */
    public static void serve(Object[]... articles) throws IOException {
        // The articles folder must already exist, or listFiles gives null and the loop throws.
        for (File file : dataFile("articles").listFiles()) {
            file.delete();
        }
        for (Object[] article : articles) {
            // Values go into the JSON unescaped, so titles must not contain quotes or backslashes.
            // "{base}" is written as it stands.
            write("articles/" + article[0] + ".json", "{\"id\":\"" + article[0] + "\",\"title\":\"" + article[1]
                    + "\",\"top_story\":" + article[2] + ",\"category\":\"" + article[3] + "\",\"section\":\"News\","
                    + "\"byline\":\"By Ann Lee\",\"image_url\":\"{base}images/p.png\",\"published_at\":\"" + article[4]
                    + "\",\"item_url\":\"{base}pages/" + article[0] + "\",\"article_body\":[{\"type\":\"text\",\"content\":\"Text.\"}]}");
        }
    }

    /** Puts back the default data file. */
    public static void restore(String name) throws IOException {
        // The name must exist under the stub's data resources, or the stream is null and the copy
        // throws.
        try (InputStream in = ContentServer.class.getResourceAsStream("/stubs/pressengine/data/" + name)) {
            Files.copy(in, dataFile(name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public static void write(String name, String text) throws IOException {
        // Overwrites the whole file, or creates it if absent.
        Files.write(dataFile(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
