/*
 * After the settings' Reset content, checks that the Sections tab and the home feed show the
 * categories and articles the server serves now. The first test changes the served data after the
 * first load, resets, and waits for the new data. It also checks that the reset flag has been
 * read. The second test confirms a reset and closes the screen at once, then waits for the reset's
 * toast and the cache folder's removal.
 */
package com.evnovex.pressengine.Views;

import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;

import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.PendingJobs;
import com.evnovex.pressengine.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * "Reset content" in the settings: the Sections tab reads the reset flag, and both tabs show what
 * the server has now.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetContentTest extends ScreenSteps {

    @Test
    public void afterResetContentTheSectionsAndTheHomeFeedAreLoadedAgain() throws Exception {
        final MainActivity main = openMain();
        tap(main.findViewById(R.id.find));
        // The first load must finish with the old categories before the served data is changed.
        PendingJobs.waitFor(() -> rows(main.<RecyclerView>findViewById(R.id.category_card_list)).toString().contains("Sports"));
        // From here the server offers only a Weather category and one weather article.
        write("categories.json", "[{\"title\":\"Weather\",\"key\":\"/weather\",\"sort\":1,\"children\":[]}]");
        serve(new Object[]{"w1", "Storm passes the coast", false, "/weather", "Tue, 05 Mar 2019 08:00:00 -0500"});

        tap(main.findViewById(R.id.settings));
        resetContent(settings(main, "More"));

        tap(main.findViewById(R.id.find));
        PendingJobs.waitFor(() -> rows(main.<RecyclerView>findViewById(R.id.category_card_list)).toString().contains("Weather"));
        // Reading the new categories clears the application's reset flag.
        assertFalse("the Sections tab has read the flag", PhillyApplication.getInstance().isResetContent());

        tap(main.findViewById(R.id.home));
        // Runs the feed's pending work so the home list can fill from the new data.
        PendingJobs.runWork();
        // Looks up the home feed row for the article served above.
        row(main.<RecyclerView>findViewById(R.id.cardList), "Storm passes the coast");
    }

    @Test
    public void aResetConfirmedJustBeforeTheScreenClosesIsStillDone() throws Exception {
        MainActivity main = startMain();
        tap(row(openSettings(main), "Reset content"));
        latestDialog().findViewById(R.id.btnOK).performClick();
        // The screen closes right after OK. The controller is then dropped so it is not used or
        // closed again.
        close(controller);
        controller = null;
        PendingJobs.waitFor(() -> "Content has been reset".equals(ShadowToast.getTextOfLatestToast()));
        // The reset has removed this folder under the cache directory even though its screen was
        // already closed.
        assertFalse(new File(main.getCacheDir(), "image_manager_disk_cache").exists());
    }
}
