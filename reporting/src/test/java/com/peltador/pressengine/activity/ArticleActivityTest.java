/*
 * Robolectric tests of the article reader. Each test opens the home screen, taps a headline row
 * and takes the ArticleActivity that tap started. It then drives the reader by swipe, pad key,
 * options menu, a related-article row or the WebView client's link callback. The helpers find the
 * page the article_flipper group now shows and its WebView, and read the HTML that page last
 * loaded with a base URL, so the checks are on content rather than rendering. Loads that finish
 * later are awaited with waitFor conditions, and JUnit applies the StandIns rule around every
 * test.
 */
package com.peltador.pressengine.activity;

import static com.peltador.pressengine.StandIns.clickRow;
import static com.peltador.pressengine.StandIns.openHome;
import static com.peltador.pressengine.StandIns.started;
import static com.peltador.pressengine.StandIns.texts;
import static com.peltador.pressengine.StandIns.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;

import com.peltador.pressengine.R;
import com.peltador.pressengine.StandIns;
import com.peltador.pressenginelib.utils.ValidationKeySaver;
import com.peltador.pressenginelib.view.ArticleDragableGroup;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {

    @Rule
    public StandIns standIns = new StandIns();

    /**
     * Taps the home row whose text is headline and returns the ArticleActivity the tap is expected
     * to have started.
     */
    private static ArticleActivity open(String headline) {
        HomeActivity home = openHome();
        clickRow(home.getListView(), headline);
        return started(home, ArticleActivity.class);
    }

    private static View currentPage(ArticleActivity reader) {
        // The flipper holds one page per article and getCurrentView gives the one shown, so after
        // a swipe or key this helper follows the new article.
        return ((ArticleDragableGroup) reader.findViewById(R.id.article_flipper)).getCurrentView();
    }

    private static WebView web(ArticleActivity reader) {
        // The WebView is found by its tag within the current page only, so each article page
        // yields its own WebView.
        return (WebView) currentPage(reader).findViewWithTag("webview");
    }

    /** The HTML shown on the current page. */
    private static String page(ArticleActivity reader) {
        // Reads the data passed to the last loadDataWithBaseURL call, as recorded by the
        // Robolectric shadow of the WebView.
        return shadowOf(web(reader)).getLastLoadDataWithBaseURL().data;
    }

    private static String number(ArticleActivity reader) {
        // The first text under the article-number view, e.g. "Article 1 of 2".
        return texts(reader.findViewById(R.id.article_article_number)).get(0);
    }

    /**
     * Sends a right-to-left drag across the middle of view. On a 1000-pixel-wide view, x starts at
     * 900, moves eight times to 800, 700 and so on down to 100, one move every 10 ms, and lifts at
     * 100 after 90 ms.
     */
    private static void swipeLeft(View view) {
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float x = view.getWidth() * 0.9f;
        // Every event carries down as its down time, which makes the nine events one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            // At i = 8 this is 0.1 of the width, so the drag covers 80% of it.
            x = view.getWidth() * (0.9f - 0.1f * i);
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up event reuses the last x, so it adds no movement after the eighth move.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 90, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void headlineOpensTheReaderOnItAndSwipeAndPadMoveBetweenArticles() throws Exception {
        final ArticleActivity reader = open("Harbour reopens after the storm");
        assertEquals("News", texts(reader.findViewById(R.id.article_section_header)).get(0));
        assertEquals("Article 1 of 2", number(reader));
        assertTrue(page(reader).contains("Harbour reopens after the storm"));

        // The swipe is sent to the flipper group itself and not to the WebView, so it is the
        // group's own drag handling that moves the page.
        swipeLeft(reader.findViewById(R.id.article_flipper));
        // The next page fills later, so the counter is checked only once its HTML holds the second
        // headline.
        waitFor(() -> page(reader).contains("Council approves new tram line"));
        assertEquals("Article 2 of 2", number(reader));

        // A pad key moves when the one before came more than half a second earlier.
        Thread.sleep(600);
        // onKeyUp is called directly rather than dispatched; the left key goes back one article.
        reader.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        waitFor(() -> page(reader).contains("Harbour reopens after the storm"));
        assertEquals("Article 1 of 2", number(reader));
    }

    @Test
    public void savedArticleIsListedInSavedArticlesAndSavingAgainRemovesIt() {
        ArticleActivity reader = open("Harbour reopens after the storm");
        // clickMenuItem runs the activity's own menu handler for that id, as if the user chose it.
        shadowOf(reader).clickMenuItem(R.id.menu_article_save);
        assertEquals("Article saved", ShadowToast.getTextOfLatestToast());
        // The saved-articles screen is built only after saving, so its first list already holds
        // the saved headline.
        ActivityController<FavoritesActivity> saved = Robolectric.buildActivity(FavoritesActivity.class).setup();
        assertTrue(texts(saved.get().getListView()).contains("Harbour reopens after the storm"));

        // A fresh RoboMenu is filled by the reader's own create and prepare callbacks, so the save
        // item's title reflects the article's current saved state.
        RoboMenu menu = new RoboMenu(reader);
        reader.onCreateOptionsMenu(menu);
        reader.onPrepareOptionsMenu(menu);
        assertEquals("Remove from saved", menu.findItem(R.id.menu_article_save).getTitle().toString());
        shadowOf(reader).clickMenuItem(R.id.menu_article_save);
        assertEquals("Article removed from saved", ShadowToast.getTextOfLatestToast());
        // The test relies on resuming the saved-articles screen to refresh its list, so a count of
        // 0 shows the removal was stored.
        saved.pause().resume();
        assertEquals(0, saved.get().getListView().getCount());
    }

    @Test
    public void menuSharesTheLinkAndSetsTheFontSizeAndRelatedArticleOpensWithItsVideo() {
        ArticleActivity reader = open("Harbour reopens after the storm");
        shadowOf(reader).clickMenuItem(R.id.menu_article_share);
        // Sharing starts a chooser, and the SEND intent travels inside it as EXTRA_INTENT.
        Intent share = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // A1 is the file that holds the headline opened above.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/articles/A1"));

        shadowOf(reader).clickMenuItem(R.id.menu_article_font);
        // Item 3 of the font dialog is expected to store LARGER both under articlefontsize in the
        // default preferences and on this page's WebView settings.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("LARGER", PreferenceManager.getDefaultSharedPreferences(reader).getString("articlefontsize", null));
        assertEquals(WebSettings.TextSize.LARGER, web(reader).getSettings().getTextSize());

        final ListView related = (ListView) currentPage(reader).findViewById(R.id.related_articles_list);
        // The related list fills later, so the test waits for its heading text before tapping a
        // row.
        waitFor(() -> texts(related).contains("Related articles"));
        clickRow(related, "Council approves new tram line");
        ArticleActivity relatedReader = started(reader, ArticleActivity.class);
        // A reader opened from a related row hides its article counter.
        assertEquals(View.INVISIBLE, relatedReader.findViewById(R.id.article_article_number).getVisibility());
        assertTrue(page(relatedReader).contains("Council approves new tram line"));

        WebView web = web(relatedReader);
        // The reader's WebViewClient takes over the video link and returns true, starting a VIEW
        // intent for the article's mp4.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "article_video_tag"));
        Intent video = shadowOf(relatedReader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("video/mp4", video.getType());
        assertTrue(video.getDataString().endsWith("/videos/tram.mp4"));
    }

    @Test
    public void lockedArticleStaysBlankAndItsRegistrationPageGivesNoKey() throws Exception {
        HomeActivity home = openHome();
        clickRow(home.getListView(), "Festival programme announced");
        // The controller is kept so that the reader can be paused and resumed after registration.
        ActivityController<ArticleActivity> reader = StandIns.startedController(home, ArticleActivity.class);
        // A locked article loads an empty HTML document instead of its body.
        assertEquals("<html></html>", page(reader.get()));

        // Opening the locked article has also started the registration screen.
        RegisterActivity register = started(reader.get(), RegisterActivity.class);
        // The registration WebView is the first child of the registration layout.
        WebView web = (WebView) ((ViewGroup) register.findViewById(R.id.register_activity_layout)).getChildAt(0);
        String address = register.getString(R.string.feed_register_address);
        assertEquals(address, shadowOf(web).getLastLoadedUrl());
        // The stand-in's page only leads back; following its link ends the registration.
        String html;
        // The registration page is fetched again from the same address, so the link it holds can
        // be taken from its HTML.
        try (InputStream in = new URL(address).openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token.
            html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
        // With (?s), .* also spans line breaks. The greedy leading .* makes this pick the last
        // href value in the page, and a page with no href is left unchanged.
        String link = html.replaceAll("(?s).*href=\"([^\"]*)\".*", "$1");
        // The client takes over that link and returns true, ending the registration.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertTrue(register.isFinishing());
        // Registration ended without storing a validation key, and no earlier intent is waiting.
        assertNull(ValidationKeySaver.getUserValidationKey(register));
        assertNull(ArticleActivity.getAndResetPreviousIntent());

        // The reader, opened on the locked article, closes when the user is back.
        reader.pause().resume();
        assertTrue(reader.get().isFinishing());
    }
}
