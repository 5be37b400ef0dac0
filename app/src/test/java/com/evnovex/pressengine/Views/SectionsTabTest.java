/*
 * Robolectric tests of the Sections tab of MainActivity and of the CategoryFeedActivity it opens.
 * openSections shows the tab and waits until its list holds more than four rows. openFeed taps a
 * section, reads the for-result intent MainActivity started, pauses the main screen and builds the
 * feed from that intent. back closes the feed, resumes the main screen and hands it the result, in
 * the order a real return takes. The sections field is shared by these helpers and set only by
 * openSections.
 */
package com.evnovex.pressengine.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnovex.pressengine.Events.CardClickInfo;
import com.evnovex.pressengine.Model.CategoryItem;
import com.evnovex.pressengine.Model.MostReadSections;
import com.evnovex.pressengine.PendingJobs;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.ArticleDetailActivity.ArticleCategoryActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The Sections tab and the section feeds over the default content: four sections (News with its
 * child Local, which is featured; Sports; Business).
 */
@RunWith(RobolectricTestRunner.class)
public class SectionsTabTest extends ScreenSteps {

    /**
     * List of the Sections tab, set by openSections and read by section and mostRead.
     */
    private RecyclerView sections;

    /**
     * Puts back the default sections after the test that overwrites categories.json, so later
     * tests see the default content.
     */
    @After
    public void restoreSections() throws Exception {
        restore("categories.json");
    }

    private void openSections() throws Exception {
        tap(openMain().findViewById(R.id.find));
        sections = controller.get().findViewById(R.id.category_card_list);
        // Row 5, the all-sections row, exists only once the count passes four: a header, the
        // featured row, a header, the most-read row, a header, then all sections.
        PendingJobs.waitFor(() -> sections.getAdapter().getItemCount() > 4);
    }

    /** Opens the section feed that the tap asked MainActivity for. */
    private ActivityController<CategoryFeedActivity> openFeed(View section) throws Exception {
        tap(section);
        ShadowActivity.IntentForResult started = shadowOf(controller.get()).getNextStartedActivityForResult();
        // Section taps must use request code 111 for MainActivity's result handling to apply.
        assertEquals(111, started.requestCode);
        // The main screen is paused before the feed is built, as it would be when a new screen
        // comes to the front.
        controller.pause();
        ActivityController<CategoryFeedActivity> feed = Robolectric.buildActivity(CategoryFeedActivity.class, started.intent).setup();
        PendingJobs.runWork();
        return feed;
    }

    /** The feed ends, and MainActivity gets its result back. */
    private void back(ActivityController<CategoryFeedActivity> feed) {
        Intent intent = feed.get().getIntent();
        close(feed);
        controller.resume();
        // The feed's own intent is returned with RESULT_CANCELED, and idle runs whatever
        // MainActivity posts in response.
        shadowOf(controller.get()).receiveResult(intent, Activity.RESULT_CANCELED, null);
        idle();
    }

    /** A section in one of the rows: 1 featured, 3 most read, 5 all sections. */
    private View section(int row, String title) {
        // laidOut gives every row a child view, so the row index matches the child index; returns
        // null when no view shows the title.
        return withText(laidOut(sections).getChildAt(row), title);
    }

    /** The first clickable view holding this text, or the view itself. */
    private static View withText(View root, String text) {
        // A matching TextView climbs to its nearest clickable ancestor, so the tap reaches the
        // view holding the listener.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            View view = root;
            // The climb stops at the first clickable view or when the parent is not a View, and in
            // that case returns the topmost view reached.
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private List<String> mostRead() {
        List<List<String>> rows = rows(sections);
        // The row after the single-text header holds the most-read sections; if the header were
        // missing, indexOf gives -1 and row 0 would be returned.
        return rows.get(rows.indexOf(Arrays.asList("MY MOST READ SECTIONS")) + 1);
    }

    @Test
    public void sectionsTabListsTheServedSectionsFeaturedFirst() throws Exception {
        openSections();

        List<List<String>> rows = rows(sections);
        assertEquals(Arrays.asList("FEATURED SECTIONS"), rows.get(0));
        assertEquals(Arrays.asList("Local"), rows.get(1));
        assertEquals(Arrays.asList("Sections you read most will show up here."), mostRead());
        // The all-sections row lists top-level sections; tapping News expands it into "All News"
        // and its child Local.
        assertEquals(Arrays.asList("News", "Sports", "Business"), rows.get(5));

        tap(section(5, "News"));
        assertEquals(Arrays.asList("News", "All News", "Local", "Sports", "Business"), rows(sections).get(5));
    }

    @Test
    public void aSectionOpensItsOwnFeedWhoseCardsOpenTheReader() throws Exception {
        openSections();
        // The view is kept so the end of the test can check that the tab was rebuilt after the
        // feed's result.
        View fragmentView = controller.get().getSupportFragmentManager().findFragmentByTag("Sections").getView();
        ActivityController<CategoryFeedActivity> feed = openFeed(section(5, "Sports"));

        assertEquals("Sports", ((TextView) feed.get().findViewById(R.id.categoryFeedTitle)).getText().toString());
        RecyclerView cards = feed.get().findViewById(R.id.cardList);
        String shown = rows(cards).toString();
        // The feed must hold only Sports articles; the message is the row dump.
        assertTrue(shown, shown.contains("Riverside United clinch late win") && shown.contains("Youth league adds girls' division"));
        assertFalse(shown, shown.contains("Harbor park") || shown.contains("Bakery") || shown.contains("Water main"));

        tap(row(cards, "Youth league adds girls' division").findViewById(R.id.card_view_article));
        Intent reader = nextStarted();
        // Cards in a section feed open ArticleCategoryActivity rather than ArticleDetailActivity.
        assertEquals(ArticleCategoryActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("a5", reader.getStringExtra(CardClickInfo.ITEM_ID_KEY));
        tap(row(cards, "Youth league adds girls' division").findViewById(R.id.shareIC));
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/pages/a5"));
        // In the section feed, the bookmark overlay is categoryFeedLoading rather than the main
        // screen's loadingDialogLayout.
        tapAndWait(row(cards, "Youth league adds girls' division").findViewById(R.id.bookmarkIC),
                feed.get().findViewById(R.id.categoryFeedLoading));
        assertEquals("Bookmark added", ShadowToast.getTextOfLatestToast());

        back(feed);
        assertNotSame("the Sections tab is built again", fragmentView,
                controller.get().getSupportFragmentManager().findFragmentByTag("Sections").getView());
    }

    @Test
    public void readingAnArticleRaisesItsSectionInMostRead() throws Exception {
        openSections();
        ActivityController<CategoryFeedActivity> feed = openFeed(section(1, "Local"));
        RecyclerView cards = feed.get().findViewById(R.id.cardList);
        tap(row(cards, "Harbor park plan wins council vote").findViewById(R.id.card_view_article));
        // The feed is paused and the reader is built from the intent the card tap started.
        feed.pause();
        ActivityController<ArticleCategoryActivity> reader = Robolectric.buildActivity(ArticleCategoryActivity.class, nextStarted()).setup();
        PendingJobs.runWork();

        NestedScrollView article = reader.get().findViewById(R.id.articleScroll);
        // The scroll view is laid out only 300 pixels tall, so the article body overflows and can
        // be scrolled.
        article.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        article.layout(0, 0, 1080, 300);
        int height = article.getChildAt(0).getMeasuredHeight();
        for (int step = 1; step <= 6; step++) {
            // Scrolls to the bottom in six steps of a sixth of the content height, for example
            // 300, 600 and up to 1800 for an 1800-pixel body, idling so each scroll's posted work
            // runs.
            article.scrollTo(0, height * step / 6);
            idle();
        }
        // Waits until MostReadSections reports at least one section before leaving the reader.
        PendingJobs.waitFor(() -> !new MostReadSections().getMostReadSections(true).isEmpty());
        close(reader);
        // The feed comes back to the front before back hands its result to MainActivity.
        feed.resume();
        back(feed);

        assertEquals(Arrays.asList("Local"), mostRead());
        // Row 3 now shows Local, and tapping it opens the feed with the Local topic.
        tap(section(3, "Local"));
        assertEquals("Local", shadowOf(controller.get()).getNextStartedActivityForResult().intent
                .<CategoryItem>getParcelableExtra(CardClickInfo.TOPIC_KEY).getTitle());
    }

    @Test
    public void aSectionTheServerNoLongerHasShowsTheErrorAndGoesBack() throws Exception {
        openSections();
        // The file is rewritten after the tab has loaded, so Business is still listed but the
        // content no longer has it.
        write("categories.json", "[{\"title\":\"Sports\",\"key\":\"/sports\",\"sort\":3,\"children\":[]}]");
        ActivityController<CategoryFeedActivity> feed = openFeed(section(5, "Business"));

        assertEquals("This section is not available right now.", ShadowToast.getTextOfLatestToast());
        assertTrue(feed.get().isFinishing());
        // back is still needed to end the finishing feed and return its result to the main screen.
        back(feed);
    }
}
