package com.evnovex.pressengine.Views;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnovex.pressengine.Global.TestPhillyApplication;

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

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import stubs.pressengine.ContentServer;

/**
 * What the feed and section tests do on screen: lay a list out, read its rows, tap, pull to
 * refresh; and the content stand-in's data folder.
 */
final class FeedScreens {

    private FeedScreens() {
    }

    /** A tall list shows all its rows. */
    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 10000);
    }

    /** The texts shown in the view and its visible children. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The row of the list that shows this text. */
    static View row(RecyclerView list, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + " in " + rows(list));
    }

    static List<List<String>> rows(RecyclerView list) {
        layOut(list);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /** The first clickable view holding this text, or the view itself. */
    static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            View view = root;
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static long lastTap;

    /**
     * A tap, a second after the last one: the app drops taps that come too fast, and its guard
     * remembers the time of the last tap of an earlier test, whose clock started again.
     */
    static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(lastTap - SystemClock.elapsedRealtime(), 0) + 1000));
        lastTap = SystemClock.elapsedRealtime();
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The next screen started, from any context. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * A downward drag from the top of the list. Robolectric never ends the view animation that
     * tells the listener, so its end is called as drawing would call it.
     */
    static void pull(SwipeRefreshLayout swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        for (int y = 150; y <= 1500; y += 50) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 300, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 300, 1500, 0));
        Field circle = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
        circle.setAccessible(true);
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(circle.get(swipe));
    }

    /** Ends the screen, so that its presenters leave the app's shared bus and caches. */
    static void close(ActivityController<? extends Activity> controller) {
        if (controller != null) {
            controller.get().finish();
            controller.pause().stop().destroy();
        }
    }

    static File dataFile(String name) {
        return new File(TestPhillyApplication.content.getDataFolder(), name);
    }

    /** Replaces the served articles with these (id, title, top story?, category, date). */
    static void serve(Object[]... articles) throws IOException {
        File folder = dataFile("articles");
        for (File file : folder.listFiles()) {
            file.delete();
        }
        for (Object[] article : articles) {
            write("articles/" + article[0] + ".json", "{\"id\":\"" + article[0] + "\",\"title\":\"" + article[1]
                    + "\",\"top_story\":" + article[2] + ",\"category\":\"" + article[3] + "\",\"section\":\"News\","
                    + "\"byline\":\"By Ann Lee\",\"image_url\":\"{base}images/p.png\",\"published_at\":\"" + article[4]
                    + "\",\"item_url\":\"{base}pages/" + article[0] + "\",\"article_body\":[{\"type\":\"text\",\"content\":\"Text.\"}]}");
        }
    }

    /** Puts back the default data file. */
    static void restore(String name) throws IOException {
        try (InputStream in = ContentServer.class.getResourceAsStream("/stubs/pressengine/data/" + name)) {
            Files.copy(in, dataFile(name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void write(String name, String text) throws IOException {
        Files.write(dataFile(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
