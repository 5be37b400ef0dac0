/*
 * Robolectric tests of the home screen and the screens it leads to. Each test starts from openHome
 * and reads the visible texts of lists and view trees. The tests cover the first listing of
 * sections and headlines, a header logo loaded from an address with no file extension, and a later
 * refresh that adds only new or re-dated articles. They also cover the error shown when the feed
 * cannot be reached, and the screens started from the header and the menu. Some tests edit files
 * under StandIns.feedFolder and expect the next fetch to reflect those edits, awaiting the outcome
 * with waitFor.
 */
package com.peltador.pressengine.activity;

import static com.peltador.pressengine.StandIns.clickRow;
import static com.peltador.pressengine.StandIns.openHome;
import static com.peltador.pressengine.StandIns.started;
import static com.peltador.pressengine.StandIns.texts;
import static com.peltador.pressengine.StandIns.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.peltador.pressengine.R;
import com.peltador.pressengine.StandIns;
import com.peltador.pressenginelib.view.HeaderView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Rule
    public StandIns standIns = new StandIns();

    /**
     * Keeps only the wanted strings, in the order and number they occur in texts, so an assertion
     * can check order while ignoring other rows; for texts [A, x, B, A] and wanted A, B this gives
     * [A, B, A].
     */
    private static List<String> only(List<String> texts, String... wanted) {
        // The list is copied first because retainAll changes the list it is called on.
        List<String> found = new ArrayList<String>(texts);
        found.retainAll(Arrays.asList(wanted));
        return found;
    }

    @Test
    public void firstRunListsTheSectionsWithTheirHeadlines() {
        final HomeActivity home = openHome();

        // Storage.sections(null) states no order: the sections come as SQLite gives them.
        assertEquals(Arrays.asList("Culture", "Festival programme announced",
                "News", "Harbour reopens after the storm", "Council approves new tram line"),
                only(texts(home.getListView()), "News", "Harbour reopens after the storm",
                        "Council approves new tram line", "Culture", "Festival programme announced"));
        // The splash fades; the header logo is the feed's asset; each headline gets its thumbnail.
        waitFor(() -> home.findViewById(R.id.home_splash_layout).getVisibility() == View.GONE
                && ((ImageView) home.findViewById(R.id.home_title_image)).getDrawable() != null
                && home.getListView().getChildAt(1).findViewById(R.id.article_thumbnail).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aNewLogoAddressIsFetchedAndShownAlsoWithoutAFileExtension() throws Exception {
        HomeActivity home = openHome();
        final ImageView logo = home.findViewById(R.id.home_title_image);
        // The feed's own logo must be showing first, so the later bitmap is seen as a replacement.
        waitFor(() -> logo.getDrawable() != null);
        // The copy's name has no extension, so the image can only be known from its content.
        Files.copy(new File(StandIns.feedFolder, "images/crane.png").toPath(),
                new File(StandIns.feedFolder, "images/masthead").toPath());
        // The scheme and authority of the feed address give the server root that the new logo path
        // is joined to.
        Uri feed = Uri.parse(home.getString(R.string.feed_address));

        ((HeaderView) home.findViewById(R.id.header_view))
                .setLogoUrl(feed.getScheme() + "://" + feed.getAuthority() + "/images/masthead");
        // The wait ends once the shown bitmap is 120 pixels high, the height the test expects of
        // the copied image.
        waitFor(() -> ((BitmapDrawable) logo.getDrawable()).getBitmap().getHeight() == 120);
    }

    @Test
    public void laterUpdateAsksForTheChangesOnlyAndCancelClosesItsDialog() throws Exception {
        final HomeActivity home = openHome();
        File articles = new File(StandIns.feedFolder, "articles");
        // A changed headline whose date did not move is not sent again in a delta.
        File a1 = new File(articles, "A1.json");
        // A1's headline is edited in place while its dates stay the same, so the refresh is
        // expected not to fetch it again.
        Files.write(a1.toPath(), new String(Files.readAllBytes(a1.toPath()), StandardCharsets.UTF_8)
                .replace("Harbour reopens after the storm", "Changed").getBytes(StandardCharsets.UTF_8));
        // A4 is a new article in the culture section, which the refresh is expected to add.
        Files.write(new File(articles, "A4.json").toPath(), ("{\"id\": \"A4\", \"sections\": [{\"id\": \"culture\"}],"
                + " \"headline\": \"Museum opens a new wing\", \"published\": \"2024-05-03T09:00:00+0000\","
                + " \"lastModified\": \"2024-05-03T09:00:00+0000\", \"body\": \"<p>Three new rooms.</p>\"}")
                .getBytes(StandardCharsets.UTF_8));

        // The refresh button shows the activity's own ProgressDialog class.
        home.findViewById(R.id.home_refresh_button).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof HomeActivity.ProgressDialog && progress.isShowing());
        // Cancelling hides the dialog at once, yet the wait below expects the update to complete
        // anyway.
        progress.findViewById(R.id.progress_cancel).performClick();
        assertFalse(progress.isShowing());

        waitFor(() -> texts(home.getListView()).contains("Museum opens a new wing"));
        // The old headline is still listed, showing that A1 was not sent again.
        assertTrue(texts(home.getListView()).contains("Harbour reopens after the storm"));
    }

    @Test
    public void unreachableFeedShowsTheNetworkErrorAndTheEmptyList() {
        // StandIns.stop runs before the home screen is built, so its first load is expected to
        // fail.
        StandIns.stop();
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // The error dialog appears only after the failed load, so the test waits for it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.network_error_text), shadowOf(alert).getMessage().toString());
        // The empty-list message is the third text under the content view; if fewer texts are
        // shown, subList(2, 3) throws IndexOutOfBoundsException.
        assertEquals(Arrays.asList("No articles"), texts(home.findViewById(android.R.id.content)).subList(2, 3));
    }

    @Test
    public void sectionHeaderAndSectionListOpenTheSectionFront() {
        HomeActivity home = openHome();

        // Tapping the section's header row opens that section's front.
        clickRow(home.getListView(), "Culture");
        SectionFrontActivity culture = started(home, SectionFrontActivity.class);
        // Only these three texts are kept, so the assertion shows Culture's content in order and
        // no News text.
        assertEquals(Arrays.asList("Culture", "Festival programme announced"),
                only(texts(culture.getWindow().getDecorView()), "Culture", "Festival programme announced", "News"));

        // The section list is built on its own, not reached through the home menu.
        SectionListActivity sections = Robolectric.buildActivity(SectionListActivity.class).setup().get();
        assertEquals(Arrays.asList("Culture", "News"), texts(sections.getListView()));
        clickRow(sections.getListView(), "News");
        SectionFrontActivity news = started(sections, SectionFrontActivity.class);
        assertTrue(texts(news.getWindow().getDecorView()).containsAll(Arrays.asList("News",
                "Harbour reopens after the storm", "Council approves new tram line")));
    }

    @Test
    public void headerAndMenuOpenTheOtherScreensAndDealsGetsItsSourceType() {
        HomeActivity home = openHome();

        home.findViewById(R.id.home_settings_button).performClick();
        started(home, SettingsActivity.class);
        // The two arrays pair by index: each menu id must start the screen class at the same
        // position.
        int[] items = { R.id.menu_home_search, R.id.menu_home_sections, R.id.menu_home_saved, R.id.menu_home_weather };
        Class<?>[] screens = { SearchActivity.class, SectionListActivity.class, FavoritesActivity.class,
                WeatherMainActivity.class };
        for (int i = 0; i < items.length; i++) {
            shadowOf(home).clickMenuItem(items[i]);
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the intent its own click started.
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
        }

        shadowOf(home).clickMenuItem(R.id.menu_deals);
        ICircularActivity deals = started(home, ICircularActivity.class);
        ShadowWebView page = shadowOf((android.webkit.WebView) deals.findViewById(R.id.icircular_webview));
        // The deals page is the configured address with the query source_type=kNavigation added.
        assertEquals(deals.getString(R.string.icircular_url) + "?source_type=kNavigation", page.getLastLoadedUrl());
    }
}
