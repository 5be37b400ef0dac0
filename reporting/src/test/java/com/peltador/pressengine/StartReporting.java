package com.peltador.pressengine;

import static com.peltador.pressengine.StandIns.texts;
import static com.peltador.pressengine.StandIns.waitFor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.peltador.pressengine.activity.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric with the stand-in servers: HomeActivity from the launcher
 * intent, until the feed is shown; prints the screen's text and saves it as a PNG. Not part of the
 * test suite (its name matches no test pattern); run it by name, as README shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartReporting {

    @Test
    public void start() throws Exception {
        // This calls start and stop directly instead of using the rule. The finally block frees
        // the port even when the run fails.
        StandIns.start(Files.createTempDirectory("reporting").toFile());
        try {
            final HomeActivity home = StandIns.openHome();
            // openHome waits only for the list. The splash hides and the title image loads later,
            // so both are awaited before drawing.
            waitFor(() -> home.findViewById(R.id.home_splash_layout).getVisibility() == View.GONE
                    && ((ImageView) home.findViewById(R.id.home_title_image)).getDrawable() != null);
            View screen = home.getWindow().getDecorView();
            System.out.println("Reporting, first screen:");
            for (String text : texts(screen)) {
                System.out.println("  " + text);
            }
            // Drawing yields real pixels here only because of the NATIVE graphics mode on the
            // class.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory. Without a target folder,
            // FileOutputStream throws.
            File png = new File("target/reporting-home.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved to " + png);
        } finally {
            StandIns.stop();
        }
    }
}
