/*
 * Robolectric tests that open articles the way a notification deep link does, then check what
 * their bodies lead to: the missing-article and slow-connection messages, the photo viewer, the
 * video player shared with full screen, and web pages. Each test builds the BranchDeepLink
 * trampoline and takes the intent it starts. It builds ArticleDetailActivity from that intent,
 * then calls load() from ArticleReaderTest so pending work runs before pages are read. Pages come
 * out of the reader's ViewPager through page(), and find() walks a view tree for a widget of a
 * given class. Each follow-on screen is built from the intent the previous screen started, so the
 * tests take started intents one at a time, in order.
 */
package com.evnovex.pressengine.Views.ArticleDetailActivity;

import static com.evnovex.pressengine.Views.ArticleDetailActivity.ArticleReaderTest.bodyHtml;
import static com.evnovex.pressengine.Views.ArticleDetailActivity.ArticleReaderTest.headline;
import static com.evnovex.pressengine.Views.ArticleDetailActivity.ArticleReaderTest.load;
import static com.evnovex.pressengine.Views.ArticleDetailActivity.ArticleReaderTest.page;
import static com.evnovex.pressengine.Views.ScreenSteps.idle;
import static com.evnovex.pressengine.Views.ScreenSteps.laidOut;
import static com.evnovex.pressengine.Views.ScreenSteps.nextStarted;
import static com.evnovex.pressengine.Views.ScreenSteps.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovex.pressengine.Events.CardClickInfo;
import com.evnovex.pressengine.Global.TestPhillyApplication;
import com.evnovex.pressengine.Messaging.ActionReceiver;
import com.evnovex.pressengine.Model.ExoPlayerViewManager;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.BranchDeepLink;
import com.evnovex.pressengine.Views.FullScreenVideoActivity;
import com.evnovex.pressengine.Views.Auth.LauncherActivity;
import com.evnovex.pressengine.Views.PhotoGalleryActivity.GalleryDetailActivity;
import com.evnovex.pressengine.Views.WebViewActivity;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Articles opened as from a notification (BranchDeepLink), and what their bodies lead to.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleMediaTest {

    /**
     * The reader BranchDeepLink starts for this article id, before the article is fetched.
     */
    private static ActivityController<ArticleDetailActivity> deepLinkScreen(String articleId) {
        // The extras carry what a notification tap carries: a flag marking the source and the id
        // of the article to open.
        Intent link = new Intent().putExtra("isFromNotification", true).putExtra("articleID", articleId);
        Activity trampoline = Robolectric.buildActivity(BranchDeepLink.class, link).setup().get();
        // The trampoline must finish once it has passed the reader intent on; if it stays open,
        // this helper fails the test.
        assertTrue(trampoline.isFinishing());
        // The reader is built from exactly the intent BranchDeepLink started, so it sees only the
        // extras the trampoline put on it.
        Intent reader = shadowOf(trampoline).getNextStartedActivity();
        // setup() takes the reader through create, start and resume, and the controller is
        // returned so a test can pause and resume the reader later.
        return Robolectric.buildActivity(ArticleDetailActivity.class, reader).setup();
    }

    /**
     * Shortcut for tests that need only the activity, not its lifecycle controller.
     */
    private static ArticleDetailActivity deepLink(String articleId) {
        return deepLinkScreen(articleId).get();
    }

    /**
     * Deep-links to the article, runs the pending fetch with load() and returns page 0 after
     * laidOut, which the gallery test needs so that the image strip has child views to tap.
     */
    private static View openedPage(String articleId) throws Exception {
        ArticleDetailActivity reader = deepLink(articleId);
        load();
        return laidOut(page(reader, 0));
    }

    /**
     * Depth-first, pre-order search: the root itself counts, children are visited in index order,
     * and the first match wins. If no view in the tree has the type, the result is null, so
     * callers that dereference the result fail with a NullPointerException.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads a TextView's text by id; a missing id gives a NullPointerException, and another widget
     * type gives a ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // ---------- deep link ----------

    @Test
    public void deepLinkShowsTheArticleAndBackGoesThroughTheGate() throws Exception {
        // Article a3's body mixes prose and a table, so both the paragraph and a table cell must
        // reach the body HTML.
        ArticleDetailActivity reader = deepLink("a3");
        load();
        View page = page(reader, 0);
        assertEquals("Water main repairs close two streets", headline(page));
        assertTrue(bodyHtml(page).contains("Crews are replacing a broken water main"));
        assertTrue(bodyHtml(page).contains("<td>Fifth Avenue</td>"));

        // Back from a deep-linked reader must start LauncherActivity, the gate screen, rather than
        // only finish; ArticleReaderTest checks the opposite for a reader opened from the feed.
        reader.onBackPressed();
        assertEquals(LauncherActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownArticleIsReportedMissing() throws Exception {
        // An id with no article data must leave the reader showing the not-exist message.
        ArticleDetailActivity reader = deepLink("no-such-article");
        load();
        assertEquals(View.VISIBLE, reader.findViewById(R.id.articleMessage).getVisibility());
        assertEquals(reader.getString(R.string.article_not_exist), text(reader, R.id.articleMessage));
    }

    @Test
    public void slowConnectionNoticeAfterNineSecondsThenTheArticle() throws Exception {
        // No load() here: the fetch is left pending so the main-looper clock can be moved past the
        // slow-connection threshold first.
        ArticleDetailActivity reader = deepLink("a5");
        // At 8 seconds the message is still gone, and one more second, 9 in total, must show the
        // slow-connection text, which places the threshold between 8 and 9 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(View.GONE, reader.findViewById(R.id.articleMessage).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(reader.getString(R.string.slow_connection), text(reader, R.id.articleMessage));

        // Once the fetch completes, the message hides again and the article's headline shows.
        load();
        assertEquals(View.GONE, reader.findViewById(R.id.articleMessage).getVisibility());
        assertEquals("Youth league adds girls' division", headline(page(reader, 0)));
    }

    // ---------- gallery ----------

    @Test
    public void galleryAndSingleImageOpenThePhotoViewer() throws Exception {
        View page = openedPage("a1");
        RecyclerView strip = find(page.findViewById(R.id.articleBody), RecyclerView.class);
        // Child 1 is the second image in the strip, so the viewer's counter must read 2/3, that is
        // the position plus one over a count of three.
        strip.getChildAt(1).performClick();
        Intent intent = nextStarted();
        GalleryDetailActivity gallery = Robolectric.buildActivity(GalleryDetailActivity.class, intent).setup().get();
        // idle() runs pending main-thread work so that the viewer's caption, credit and counter
        // are filled before they are read.
        idle();
        assertEquals("The planned lawn.", text(gallery, R.id.pictureCaption));
        assertEquals("City Planning Office", text(gallery, R.id.pictureCredits));
        assertEquals("2/3", text(gallery, R.id.countText));

        // The tap goes through the reader's presenter, which names the article.
        find(page.findViewById(R.id.articleBody), ImageView.class).performClick();
        intent = nextStarted();
        // The item id extra must be the article id, a1.
        assertEquals("a1", intent.getStringExtra(CardClickInfo.ITEM_ID_KEY));
        gallery = Robolectric.buildActivity(GalleryDetailActivity.class, intent).setup().get();
        idle();
        assertEquals("A drawing of the planned playground.", text(gallery, R.id.pictureCaption));
        // A single image has no counter, so countText is INVISIBLE and still keeps its space in
        // the layout.
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.countText).getVisibility());
    }

    // ---------- video ----------

    @Test
    public void videoBlockBuildsItsPlayerThroughTheStandInAndKeepsItAfterFullScreen() throws Exception {
        // The controller is kept, not just the activity, so the reader can be paused and resumed
        // around the full-screen screen.
        ActivityController<ArticleDetailActivity> reader = deepLinkScreen("a2");
        load();
        View page = laidOut(page(reader.get(), 0));
        PlayerView playerView = page.findViewById(R.id.player_view);
        // ExoPlayerViewManager.getInstance, keyed by the stream URL, must return the same player
        // the page's PlayerView uses; that shared instance is what full screen picks up later.
        SimpleExoPlayer player = ExoPlayerViewManager.getInstance(
                TestPhillyApplication.content.getBaseUrl() + "media/a2-highlights.mp4").getPlayer();
        assertNotNull(player);
        assertSame(player, playerView.getPlayer());
        assertEquals("Mia Chen", ((TextView) page.findViewById(R.id.videoBy)).getText().toString());

        // Start sets play-when-ready and reveals the controller layout.
        page.findViewById(R.id.btnStart).performClick();
        assertTrue(player.getPlayWhenReady());
        assertEquals(View.VISIBLE, page.findViewById(R.id.controllerLayout).getVisibility());

        // Mute, together with a seek to 42000 ms, gives the player a state that must survive the
        // round trip to full screen.
        page.findViewById(R.id.btnMute).performClick();
        player.seekTo(0, 42000);
        page.findViewById(R.id.btnZoom).performClick();
        Intent intent = nextStarted();
        // The reader is paused before full screen is set up, the order the system uses when one
        // activity covers another.
        reader.pause();
        ActivityController<FullScreenVideoActivity> fullScreen = Robolectric.buildActivity(FullScreenVideoActivity.class, intent).setup();
        // Full screen attaches the very same player object, and play-when-ready stays true across
        // the hand-over.
        assertSame(player, ((PlayerView) fullScreen.get().findViewById(R.id.player_view)).getPlayer());
        assertTrue(player.getPlayWhenReady());

        // Zoom again: the article's view goes on with the same player, where it was and muted.
        fullScreen.get().findViewById(R.id.btnZoom).performClick();
        // This order follows leaving full screen: the covering screen pauses, the reader resumes,
        // and full screen stops and is destroyed. One more pause and resume of the reader then
        // checks that the player survives it.
        fullScreen.pause();
        reader.resume();
        fullScreen.stop().destroy();
        reader.pause().resume();
        // The reader's own PlayerView must have the same player back, not a new one.
        assertSame(player, playerView.getPlayer());
        // A position of 42000 and a volume of 0 show that the earlier seek and mute carried over.
        assertEquals(42000, player.getCurrentPosition());
        assertEquals(0f, player.getVolume(), 0f);
        assertTrue(player.getPlayWhenReady());
    }

    @Test
    public void videoWithoutStreamsAndAnAdSlotStillShowTheBody() throws Exception {
        // write() puts this article into the served data: a video block with no streams, an ad
        // slot and a text block, and each must render without the others failing.
        write("articles/v1.json", "{\"id\": \"v1\", \"title\": \"Clip to come\", \"primary_section\": \"News\", \"article_body\": ["
                + "{\"type\": \"video\", \"headlines\": {\"basic\": \"Clip to come\"}},"
                + "{\"type\": \"advertisement\"}, {\"type\": \"text\", \"content\": \"More soon.\"}]}");
        View page = openedPage("v1");
        // With no streams, the video block still shows its headline as the description.
        assertEquals("Clip to come", ((TextView) page.findViewById(R.id.videoDescription)).getText().toString());
        // The ad slot yields an ads_view, and the text block after it still reaches the body HTML.
        assertNotNull(page.findViewById(R.id.ads_view));
        assertTrue(bodyHtml(page).contains("More soon."));
    }

    // ---------- web pages ----------

    @Test
    public void longFormReadMoreAndNotificationPagesOpenInTheWebView() throws Exception {
        // Every expected URL is built from the content server's base URL, so the checks match
        // whatever address that server has.
        String base = TestPhillyApplication.content.getBaseUrl();
        View page = openedPage("a6");
        assertEquals("The long road home: a river town's flood year", headline(page));
        // a6 is long-form: instead of HTML loaded into the body, the body's WebView loads the
        // article's page URL.
        assertEquals(base + "pages/a6", shadowOf(find(page.findViewById(R.id.articleBody), WebView.class)).getLastLoadedUrl());

        // a2 has a read-more row, and its target is a5's page.
        page = openedPage("a2");
        page.findViewById(R.id.layoutReadMore).performClick();
        Intent intent = nextStarted();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(base + "pages/a5", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // Closing the web view only finishes it; nothing else is started.
        web.findViewById(R.id.screenClose).performClick();
        assertTrue(web.isFinishing());
        assertNull(shadowOf(web).getNextStartedActivity());

        // A long-form notification: its page, then the gate.
        new ActionReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent()
                .putExtra("notificationAction", "open").putExtra("isLongForm", true)
                .putExtra("articleID", "a6").putExtra("articleURL", base + "pages/a6"));
        // For a long-form article, the receiver starts the web view directly instead of the
        // reader.
        intent = nextStarted();
        web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(base + "pages/a6", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // Back from a notification-opened web view starts LauncherActivity, just like back from a
        // deep-linked reader.
        web.onBackPressed();
        assertEquals(LauncherActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }
}
