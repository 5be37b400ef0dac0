package com.evnovex.pressengine.Views;

import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;

import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.PendingJobs;
import com.evnovex.pressengine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * "Reset content" in the settings: the Sections tab reads the reset flag, and both tabs show what
 * the server has now.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetContentTest {

    @Test
    public void afterResetContentTheSectionsAndTheHomeFeedAreLoadedAgain() throws Exception {
        final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        PendingJobs.runWork();
        FeedScreens.tap(main.get().findViewById(R.id.find));
        PendingJobs.waitFor(() -> FeedScreens.rows(main.get().<RecyclerView>findViewById(R.id.category_card_list)).toString().contains("Sports"));
        FeedScreens.write("categories.json", "[{\"title\":\"Weather\",\"key\":\"/weather\",\"sort\":1,\"children\":[]}]");
        FeedScreens.serve(new Object[]{"w1", "Storm passes the coast", false, "/weather", "Tue, 05 Mar 2019 08:00:00 -0500"});

        FeedScreens.tap(main.get().findViewById(R.id.settings));
        RecyclerView settings = ((MoreFragment) main.get().getSupportFragmentManager().findFragmentByTag("More")).getListView();
        FeedScreens.tap(FeedScreens.row(settings, "Reset content"));
        FeedScreens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnOK));
        PendingJobs.waitFor(() -> "Content has been reset".equals(ShadowToast.getTextOfLatestToast()));

        FeedScreens.tap(main.get().findViewById(R.id.find));
        PendingJobs.waitFor(() -> FeedScreens.rows(main.get().<RecyclerView>findViewById(R.id.category_card_list)).toString().contains("Weather"));
        assertFalse("the Sections tab has read the flag", PhillyApplication.getInstance().isResetContent());

        FeedScreens.tap(main.get().findViewById(R.id.home));
        PendingJobs.runWork();
        FeedScreens.row(main.get().<RecyclerView>findViewById(R.id.cardList), "Storm passes the coast");
    }
}
