package com.evnovex.pressengine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnovex.pressengine.Views.Auth.LauncherActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts Press Engine under Robolectric with the stand-in servers (the test Application starts
 * them): its first screen from the launcher intent, which lets the subscription gate decide, then
 * the screen the gate opens. Prints that screen's text and saves it as a PNG. Not part of the test
 * suite (its name matches no test pattern); run it by name, as README shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartPressEngine {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This is the intent a home-screen tap sends, so the first activity comes from the
        // manifest and not from a fixed class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup();
        // The launcher finishes once the gate has decided. waitFor runs the main looper until
        // then, for at most 10 s.
        PendingJobs.waitFor(() -> launcher.get().isFinishing());
        // The next started activity is the gate's decision. If nothing was started this is null,
        // and the next line throws.
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("Press Engine: the gate opened " + next.getComponent().getShortClassName());
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // Runs the jobs the screen queued at start, then what their results post to the main
        // looper.
        PendingJobs.runWork();
        shadowOf(Looper.getMainLooper()).idle();

        View window = screen.getWindow().getDecorView();
        for (String text : texts(window)) {
            System.out.println("  " + text);
        }
        // The window is 360x640 dp, from the qualifiers. createBitmap throws if setup left the
        // width or height at 0.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path resolves against the JVM's working directory; the target directory must already
        // exist, or FileOutputStream throws.
        File png = new File("target/press-engine-start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png);
    }

    /** The text of the visible views (texts, hints of empty fields), top to bottom. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // The hint is used only when the text is empty. Either may be empty, and then nothing
            // is added.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            // Depth-first, in child order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
