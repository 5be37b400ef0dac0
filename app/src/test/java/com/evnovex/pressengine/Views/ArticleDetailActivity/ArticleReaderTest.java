/*
 * Robolectric tests for the article reader opened by tapping a home-feed card: paging between
 * articles, a body arriving after a swipe, the text-size, share and bookmark tools, and back.
 * Before each test, a6's data file is deleted and MainActivity is started, so the pager holds
 * three articles. The static helpers load(), page(), headline() and bodyHtml() are shared with
 * ArticleMediaTest, which imports them.
 */
package com.evnovex.pressengine.Views.ArticleDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evnovex.pressengine.Global.TestPhillyApplication;
import com.evnovex.pressengine.PendingJobs;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.MainActivity;
import com.evnovex.pressengine.Views.ScreenSteps;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The reader opened from the home feed, on the stand-in's three plain articles (the long-form one
 * is taken out of the data).
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleReaderTest extends ScreenSteps {

    /**
     * The home screen started before each test; tapCard finds cards in its list.
     */
    private MainActivity main;

    @Before
    public void homeFeed() throws Exception {
        // Deleting a6 before startMain keeps it out of the feed, which leaves three articles for
        // the count checked in the first test.
        dataFile("articles/a6.json").delete();
        main = startMain();
    }

    /**
     * The reader the tap on the home card with this headline starts.
     */
    private ArticleDetailActivity tapCard(String headline) {
        // The tap starts the reader, and the reader is built from that intent, so the pager opens
        // on the tapped card's position.
        tap(row(main.<RecyclerView>findViewById(R.id.cardList), headline).findViewById(R.id.card_view_article));
        return Robolectric.buildActivity(ArticleDetailActivity.class, nextStarted()).setup().get();
    }

    /**
     * Runs queued background work, then idles the main thread so results posted back reach the
     * views; tests call it after each step that triggers a fetch.
     */
    static void load() throws Exception {
        PendingJobs.runWork();
        idle();
    }

    static View page(ArticleDetailActivity reader, int position) {
        ViewPager pager = reader.findViewById(R.id.articlePager);
        // instantiateItem returns the adapter's fragment for that position, so a page can be read
        // even when it is not the current item.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    static String headline(View page) {
        return ((TextView) page.findViewById(R.id.articleHeadline)).getText().toString();
    }

    /**
     * The HTML of the page's body web views.
     */
    static String bodyHtml(View page) {
        // Concatenates, in child order, the data last passed to loadDataWithBaseURL for each
        // direct WebView child of the body. Other children and nested views are skipped, and a
        // body with no WebView gives an empty string.
        StringBuilder html = new StringBuilder();
        ViewGroup body = page.findViewById(R.id.articleBody);
        for (int i = 0; i < body.getChildCount(); i++) {
            if (body.getChildAt(i) instanceof WebView) {
                html.append(shadowOf((WebView) body.getChildAt(i)).getLastLoadDataWithBaseURL().data);
            }
        }
        return html.toString();
    }

    @Test
    public void opensOnTheTappedArticleAndSwipesToTheNext() throws Exception {
        ArticleDetailActivity reader = tapCard("Bakery chain opens third shop downtown");
        load();
        ViewPager pager = reader.findViewById(R.id.articlePager);
        assertEquals(3, pager.getAdapter().getCount());
        // The tapped card is the second of three, so the pager opens at index 1, and analytics
        // records its headline as the current screen.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Bakery chain opens third shop downtown", headline(page(reader, 1)));
        assertTrue(bodyHtml(page(reader, 1)).contains("The bakery opened its third shop on Main Street"));
        assertEquals("Bakery chain opens third shop downtown", FirebaseAnalytics.testHookCurrentScreen());

        // Swiping to index 2 needs another load() before that article's body is present.
        pager.setCurrentItem(2);
        load();
        assertEquals("Youth league adds girls' division", headline(page(reader, 2)));
        assertEquals("Youth league adds girls' division", FirebaseAnalytics.testHookCurrentScreen());
        assertTrue(bodyHtml(page(reader, 2)).contains("girls' under-12 division"));
    }

    @Test
    public void aBodyArrivingAfterASwipeStaysOnItsOwnPage() throws Exception {
        ArticleDetailActivity reader = tapCard("Bakery chain opens third shop downtown");
        // Only idle(), not load(): the first body is still pending when the swipe happens, and the
        // later load() must still put each body on its own page.
        idle();
        ((ViewPager) reader.findViewById(R.id.articlePager)).setCurrentItem(2);
        load();
        assertEquals("Youth league adds girls' division", headline(page(reader, 2)));
        assertTrue(bodyHtml(page(reader, 2)).contains("girls' under-12 division"));
    }

    @Test
    public void textSizeShareBookmarkAndBack() throws Exception {
        ArticleDetailActivity reader = tapCard("Youth league adds girls' division");
        load();
        reader.findViewById(R.id.articleTextTool).performClick();
        assertEquals(View.VISIBLE, reader.findViewById(R.id.articleTextToolPanel).getVisibility());
        // One step larger moves the default of 100 to 110, which is stored as the webViewFontSize
        // preference and applied as the text zoom of the body WebView.
        reader.findViewById(R.id.articleTextLarger).performClick();
        idle();
        assertEquals(110, PreferenceManager.getDefaultSharedPreferences(reader).getInt("webViewFontSize", 100));
        // Page 2 is the tapped article, the third in the feed.
        ViewGroup body = page(reader, 2).findViewById(R.id.articleBody);
        assertEquals(110, ((WebView) body.getChildAt(0)).getSettings().getTextZoom());

        reader.findViewById(R.id.articleShare).performClick();
        // Share starts a chooser; the actual share intent sits in its EXTRA_INTENT and carries the
        // article's page URL.
        Intent share = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(TestPhillyApplication.content.getBaseUrl() + "pages/a5", share.getStringExtra(Intent.EXTRA_TEXT));

        reader.findViewById(R.id.articleBookmark).performClick();
        // The icon turns solid red at once, while the loading view is still shown, before the save
        // completes.
        assertEquals(R.drawable.ic_bookmark_solid_24_red,
                drawableRes(reader.findViewById(R.id.articleBookmark)));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.articleLoading).getVisibility());
        // runWork starts the save, waitFor holds until the loading view hides, and only then is
        // the confirmation toast checked.
        PendingJobs.runWork();
        final View loading = reader.findViewById(R.id.articleLoading);
        PendingJobs.waitFor(() -> loading.getVisibility() == View.GONE);
        assertEquals(reader.getString(R.string.bookmark_added), ShadowToast.getTextOfLatestToast());

        // Opened from a feed, the reader goes back to it.
        reader.onBackPressed();
        // Finishing without starting anything is the opposite of the deep-link case, where back
        // starts LauncherActivity.
        assertTrue(reader.isFinishing());
        assertNull(shadowOf(reader).getNextStartedActivity());
    }
}
