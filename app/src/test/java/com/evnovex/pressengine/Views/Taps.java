package com.evnovex.pressengine.Views;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.PendingJobs;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.SignUp.SignUpActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * What a person does on the account and topic screens: taps (apart enough for the apps' tap
 * throttles), typing, reading dialogs and lists.
 */
final class Taps {

    private Taps() {
    }

    /**
     * Each test starts the device clock again, while the app's tap throttle (a static) keeps the
     * last tap of the test before: forget it, as a fresh process would.
     */
    static void freshProcessTapTime() throws Exception {
        Field lastTap = Utils.class.getDeclaredField("lastTapTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, Long.MIN_VALUE);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(view.performClick());
        idle();
    }

    static void type(android.app.Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Lays the list out on a tall screen so that every row is a child. */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        return list;
    }

    static int drawableRes(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
    }

    /** Signs up on the sign-up screen (which then logs in) and waits for it to close. */
    static void signUp(Intent intent, String email, String password) throws Exception {
        final ActivityController<SignUpActivity> screen = Robolectric.buildActivity(SignUpActivity.class, intent).setup();
        type(screen.get(), R.id.emailEdt, email);
        type(screen.get(), R.id.passwordEdt, password);
        type(screen.get(), R.id.confirmPasswordEdt, password);
        tap(screen.get().findViewById(R.id.signUpBtn));
        PendingJobs.waitFor(() -> screen.get().isFinishing());
        screen.pause().stop().destroy();
    }
}
