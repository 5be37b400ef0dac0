/*
 * Robolectric tests of MainActivity itself. They cover switching between the four bottom-bar tabs
 * and the tap throttle and loading overlay that hold back tab taps. They also cover the activities
 * started in answer to events posted on PhillyApplication.eventBus, and the bookmark edit bar.
 * Most tests build the activity directly rather than through openMain, so the controller field of
 * ScreenSteps stays null and closeMain closes nothing for them. The shown helper folds the visible
 * state of the toolbar and the current fragment into one string, so one assertEquals checks each
 * tab. In one test the test object registers on the bus and records the events the edit bar posts.
 */
package com.evnovex.pressengine.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.evnovex.pressengine.Events.BookmarkClicked;
import com.evnovex.pressengine.Events.CardClickInfo;
import com.evnovex.pressengine.Events.DisplayLoadingDialogEvent;
import com.evnovex.pressengine.Events.FinishBookmarkEdit;
import com.evnovex.pressengine.Events.LaunchRatingPageEvent;
import com.evnovex.pressengine.Events.SelectAllBMs;
import com.evnovex.pressengine.Events.SelectedBMs;
import com.evnovex.pressengine.Events.ShareEvent;
import com.evnovex.pressengine.Events.StartActEvent;
import com.evnovex.pressengine.Events.StartCategoryActEvent;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Model.CategoryItem;
import com.evnovex.pressengine.Model.FeedItems.Article;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.CategoryTab.CategoriesFragment;
import com.evnovex.pressengine.Views.HomeTab.FeedListFragment;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The main screen behind the gate: tabs, tap interceptor, screens it starts, bookmark edit bar. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ScreenSteps {

    /**
     * Events recorded in the order they arrive, filled only while the test object is registered on
     * the bus.
     */
    private final List<Object> posted = new ArrayList<>();

    /**
     * Otto calls this for each SelectAllBMs posted while the test object is registered.
     */
    @Subscribe
    public void selectAll(SelectAllBMs event) {
        posted.add(event);
    }

    /**
     * Otto calls this for each FinishBookmarkEdit posted while the test object is registered.
     */
    @Subscribe
    public void finishEdit(FinishBookmarkEdit event) {
        posted.add(event);
    }

    /**
     * Joins the fragment's class and tag, then " heading <text>", " logo", " toggle" and " border"
     * for each visible part, then " dark" or " light" for the toolbar colour, and " scrolls" for
     * the scroll flag. The home tab, for example, gives "FeedListFragment Home logo dark scrolls":
     * no heading, logo shown, no toggle or border, a black_11 toolbar and a scrolling toolbar.
     */
    private static String shown(MainActivity main) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        TextView heading = main.findViewById(R.id.heading);
        // The cast assumes a plain colour background; any other drawable throws ClassCastException
        // here.
        int toolbarColour = ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor();
        // The flags are compared with ==, so a combination that includes SCROLL_FLAG_SCROLL does
        // not count as " scrolls".
        int scrollFlags = ((AppBarLayout.LayoutParams) main.findViewById(R.id.toolbar).getLayoutParams()).getScrollFlags();
        return fragment.getClass().getSimpleName() + " " + fragment.getTag()
                + (heading.getVisibility() == View.VISIBLE ? " heading " + heading.getText() : "")
                + (main.findViewById(R.id.logo).getVisibility() == View.VISIBLE ? " logo" : "")
                + (main.findViewById(R.id.bookmarkToggle).getVisibility() == View.VISIBLE ? " toggle" : "")
                + (main.findViewById(R.id.toolbar_border).getVisibility() == View.VISIBLE ? " border" : "")
                + (toolbarColour == main.getResources().getColor(R.color.black_11) ? " dark" : "")
                + (toolbarColour == main.getResources().getColor(R.color.approx_white_smoke) ? " light" : "")
                + (scrollFlags == AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL ? " scrolls" : "");
    }

    @Test
    public void theFourTabsOpenTheirScreens() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals("FeedListFragment Home logo dark scrolls", shown(main));
        // The home feed fragment gets its category through the "topicKey" argument.
        assertEquals("Latest Headlines", ((FeedListFragment) main.getSupportFragmentManager().findFragmentByTag("Home"))
                .getArguments().<CategoryItem>getParcelable("topicKey").getTitle());
        tap(main.findViewById(R.id.find));
        assertEquals("CategoriesFragment Sections heading Sections border light", shown(main));
        tap(main.findViewById(R.id.bookmarks));
        assertEquals("BookmarkListFragment Bookmarks heading Bookmarks toggle border light", shown(main));
        tap(main.findViewById(R.id.settings));
        assertEquals("MoreFragment More heading Settings border light", shown(main));
        // The Home fragment is kept so the next check can prove that returning to the tab reuses
        // the same instance.
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("Home");
        tap(main.findViewById(R.id.home));
        assertEquals("FeedListFragment Home logo dark scrolls", shown(main));
        assertTrue(home == main.getSupportFragmentManager().findFragmentByTag("Home"));

        // Back on the home tab finishes the activity; the controller is then ended so its
        // presenters leave the bus.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void fastTapsAndTapsDuringABookmarkActionAreHeldBack() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        tap(main.findViewById(R.id.find));
        // performClick does not advance the clock the way tap does, so this click falls inside the
        // throttle window and Sections stays shown.
        main.findViewById(R.id.settings).performClick();
        assertEquals("Sections", main.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getTag());

        // A bookmark tap on a card shows the overlay until the model answers (the save is not run here).
        Article article = new Article();
        article.setItemId("1001");
        article.setTitle("Bridge reopens");
        article.setIsBookMarked(true);
        // A BookmarkClicked event shows the overlay, and while it is visible even a tap two
        // seconds later does not change tabs.
        PhillyApplication.eventBus.post(new BookmarkClicked(article));
        assertEquals(View.VISIBLE, main.findViewById(R.id.loadingDialogLayout).getVisibility());
        tap(main.findViewById(R.id.settings));
        assertEquals("Sections", main.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getTag());

        // The recreated activity still shows the overlay and still blocks tab taps.
        main = controller.recreate().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.loadingDialogLayout).getVisibility());
        tap(main.findViewById(R.id.settings));
        assertEquals("Sections", main.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getTag());

        // Hiding the overlay through DisplayLoadingDialogEvent(false) lets the next tap switch to
        // More.
        PhillyApplication.eventBus.post(new DisplayLoadingDialogEvent(false));
        assertEquals(View.GONE, main.findViewById(R.id.loadingDialogLayout).getVisibility());
        tap(main.findViewById(R.id.settings));
        assertEquals("More", main.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getTag());
    }

    @Test
    public void startsTheScreensOtherPartsAskFor() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);

        // The activity starts whatever class the CardClickInfo names and passes its item id under
        // ITEM_ID_KEY.
        CardClickInfo article = new CardClickInfo();
        article.setItemID("1001");
        article.setActivityClassName("com.evnovex.pressengine.Views.ArticleDetailActivity.ArticleDetailActivity");
        PhillyApplication.eventBus.post(new StartActEvent(article));
        Intent started = shadow.getNextStartedActivity();
        assertEquals(article.getActivityClassName(), started.getComponent().getClassName());
        assertEquals("1001", started.getStringExtra(CardClickInfo.ITEM_ID_KEY));

        // The Sections tab is opened first, so its fragment view can be compared after the section
        // result comes back.
        tap(main.findViewById(R.id.find));
        CategoriesFragment sections = (CategoriesFragment) main.getSupportFragmentManager().findFragmentByTag("Sections");
        View sectionsView = sections.getView();
        CardClickInfo section = new CardClickInfo();
        section.setActivityClassName(CategoryFeedActivity.class.getName());
        // A StartCategoryActEvent starts its screen for a result; delivering RESULT_OK and idling
        // must rebuild the Sections view.
        PhillyApplication.eventBus.post(new StartCategoryActEvent(section));
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        assertEquals(CategoryFeedActivity.class.getName(), forResult.intent.getComponent().getClassName());
        shadow.receiveResult(forResult.intent, MainActivity.RESULT_OK, null);
        idle();
        assertTrue(sections.getView() != sectionsView);

        // The share becomes a chooser titled share_this_article, with the title as subject and the
        // URL as text; the third argument is not checked.
        PhillyApplication.eventBus.post(new ShareEvent("Bridge reopens", "https://news.example/a/1001", "Mar 5"));
        started = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        assertEquals(main.getString(R.string.share_this_article), started.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Bridge reopens", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://news.example/a/1001", share.getStringExtra(Intent.EXTRA_TEXT));

        // LaunchRatingPageEvent opens the market URI for the app's package.
        PhillyApplication.eventBus.post(new LaunchRatingPageEvent());
        assertEquals("market://details?id=com.evnovex.pressengine", shadow.getNextStartedActivity().getDataString());
    }

    /** The bookmark list (another tab's screen) posts its selection; the main screen shows the edit bar. */
    @Test
    public void bookmarkSelectionShowsTheEditBarAndItsActions() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View window = main.getWindow().getDecorView();
        // The unregister in finally keeps a failed assertion from leaving this object on the
        // app-wide bus for later tests.
        PhillyApplication.eventBus.register(this);
        try {
            // The bar title follows the count: 0 shows "Select items" and 2 shows "2 Selected".
            // idle lets the main looper apply each post.
            PhillyApplication.eventBus.post(new SelectedBMs(0));
            idle();
            assertEquals(1, showing(window, "Select items").size());
            PhillyApplication.eventBus.post(new SelectedBMs(2));
            idle();
            assertEquals(1, showing(window, "2 Selected").size());

            // Clicking the check-all action posts SelectAllBMs, the first recorded event.
            showing(window, main.getString(R.string.check_all)).get(0).performClick();
            assertTrue(posted.get(0) instanceof SelectAllBMs);
            // Switching tabs ends editing: FinishBookmarkEdit is posted and the count title goes
            // away.
            tap(main.findViewById(R.id.find));
            assertTrue(posted.get(1) instanceof FinishBookmarkEdit);
            assertTrue(showing(window, "2 Selected").isEmpty());
        } finally {
            PhillyApplication.eventBus.unregister(this);
        }
    }

    /** The visible views that show this text. */
    private static ArrayList<View> showing(View window, String text) {
        ArrayList<View> views = new ArrayList<>();
        // Fills the list with the views under window whose text contains the given string; callers
        // count the matches, so an empty list means the text is not shown.
        window.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views;
    }
}
