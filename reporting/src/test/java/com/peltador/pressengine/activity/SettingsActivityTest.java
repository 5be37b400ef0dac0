/*
 * Checks that two changes made on the settings screen reach the home list once home resumes. Home
 * is opened first and kept as a controller. The test waits for the settings list to show Culture,
 * clicks Culture's row and sets the articles-per-section dialog's seek bar to 0, then confirms.
 * After home pauses and resumes, its list must lose the tram line headline, keep News and its
 * harbour headline, and no longer show Culture.
 */
package com.peltador.pressengine.activity;

import static com.peltador.pressengine.StandIns.clickRow;
import static com.peltador.pressengine.StandIns.openHomeController;
import static com.peltador.pressengine.StandIns.texts;
import static com.peltador.pressengine.StandIns.waitFor;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.SeekBar;

import com.peltador.pressengine.R;
import com.peltador.pressengine.StandIns;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Rule
    public StandIns standIns = new StandIns();

    @Test
    public void articlesPerSectionAndHiddenSectionShowOnHome() {
        final ActivityController<HomeActivity> home = openHomeController();
        final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Waits for Culture because the section rows may appear later than the screen, and
        // clicking before then would find no row.
        waitFor(() -> texts(settings.getListView()).contains("Culture"));
        assertTrue(texts(settings.getListView()).containsAll(Arrays.asList("Articles per section: 3", "News")));

        clickRow(settings.getListView(), "Culture");
        clickRow(settings.getListView(), "Articles per section: 3");
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.articles_per_section_seekbar)).setProgress(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Home is resumed only after the dialog has closed, so both changes are made before home
        // rebuilds.
        waitFor(() -> !dialog.isShowing());

        // Pausing and resuming the same home activity is how the test makes it pick up the changed
        // settings; no new HomeActivity is started.
        home.pause().resume();
        // Waited for rather than asserted at once, since the list can change after resume returns.
        waitFor(() -> !texts(home.get().getListView()).contains("Council approves new tram line"));
        assertTrue(texts(home.get().getListView()).containsAll(Arrays.asList("News", "Harbour reopens after the storm")));
        assertFalse(texts(home.get().getListView()).contains("Culture"));
    }
}
