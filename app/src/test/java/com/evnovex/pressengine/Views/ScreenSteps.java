package com.evnovex.pressengine.Views;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.ActionBarContextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.Model.DataModelController;
import com.evnovex.pressengine.PendingJobs;
import com.evnovex.pressengine.R;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Steps shared by the bookmark, settings and notification tests: the main screen started with its
 * home feed, taps, and looking views up.
 */
abstract class ScreenSteps {

    ActivityController<MainActivity> controller;

    /**
     * MainActivity with its home feed shown. The app keeps state in static fields that outlive a
     * test's Application (one JVM runs a class): the Drive client bound to an earlier files dir,
     * the stored feeds with their bookmark flags, and the tap throttle's time, which is ahead of
     * this test's fresh clock. They are reset as a new process would have them.
     */
    MainActivity startMain() throws Exception {
        AbstractBaseActivity.mGoogleApiClient = null;
        DataModelController.initialize();
        Field lastTap = Utils.class.getDeclaredField("lastTapTime");
        lastTap.setAccessible(true);
        lastTap.set(null, Long.MIN_VALUE);

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        PendingJobs.runWork();
        final RecyclerView list = controller.get().findViewById(R.id.cardList);
        PendingJobs.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 3);
        return controller.get();
    }

    /** Ends the activity, so that its presenters leave the app-wide event bus. */
    @After
    public void closeMain() {
        if (controller != null) {
            controller.get().finish();
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    /** A tap, later than the app's double-tap guards allow, then what it posted. */
    static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tab(MainActivity activity, int tabId) throws Exception {
        tap(activity.findViewById(R.id.bottomBar).findViewById(tabId));
        PendingJobs.runWork();
    }

    /** Lays a list out on a tall screen, so that every row has a view. */
    static <V extends View> V laidOut(V view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 10000);
        return view;
    }

    static List<View> find(View root, int id) {
        List<View> found = new ArrayList<>();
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

    static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (View view : find(laidOut(root), id)) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    /**
     * The last row of a list with this text (title or summary): a settings row comes after a
     * category header of the same title.
     */
    static View row(RecyclerView list, String text) {
        laidOut(list);
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            if (shown(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The texts shown in a view, and the action mode's title as "mode: title". */
    static List<String> shown(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof ActionBarContextView && view.getVisibility() == View.VISIBLE) {
            texts.add("mode: " + ((ActionBarContextView) view).getTitle());
        } else if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
