/*
 * Robolectric tests that drive the home feed of the main screen through the steps of ScreenSteps.
 * Each test starts MainActivity, waits for the card list to fill, and taps views inside rows found
 * by their text. It then checks the intents the app started, the toasts it showed or the
 * preference flags it left. The list field is set by startHome and read by every later row lookup,
 * so startHome has to run first. Some tests count one hundred opened articles, write a data file
 * or set a debug preference before starting, and use refresh to reload the feed with that change.
 */
package com.evnovex.pressengine.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evnovex.pressengine.Events.CardClickInfo;
import com.evnovex.pressengine.Global.PrefsDebugModeManager;
import com.evnovex.pressengine.Global.SharedPreferencesManager;
import com.evnovex.pressengine.Model.AdSettingModelController;
import com.evnovex.pressengine.Model.CategoryItem;
import com.evnovex.pressengine.PendingJobs;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.HomeTab.AdItemViewHolder;
import com.evnovex.pressengine.Views.HomeTab.NativoItemViewHolder;
import com.evnovex.pressengine.Views.Nativos.SponsoredContentActivity;
import com.evnovex.pressengine.adapters.FeedItemAdapter;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The cards of the Home tab over the default content.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCardActionsTest extends ScreenSteps {

    /**
     * Card list of the home tab; it stays null until startHome runs.
     */
    private RecyclerView list;

    /**
     * startMain returns only after the adapter holds more than three items, so rows can be looked
     * up right away.
     */
    private void startHome() throws Exception {
        list = startMain().findViewById(R.id.cardList);
    }

    /**
     * controller is the ScreenSteps field that startMain sets, so this only works after startHome.
     */
    private void refresh() throws Exception {
        pullToRefresh(controller.get().findViewById(R.id.swiperefresh));
    }

    @Test
    public void cardsOpenTheReaderOrTheWebPageShareAndBookmark() throws Exception {
        startHome();

        // This card is tapped through cardViewArticleNP, a different view id from the other
        // article cards. It must open the reader with item id a3 and the Latest Headlines topic
        // that the home tab is built over.
        tap(row(list, "Water main repairs close two streets").findViewById(R.id.cardViewArticleNP));
        // nextStarted pops the application-wide queue of started activities, so each read gets the
        // intent from the tap just before it.
        Intent reader = nextStarted();
        assertEquals("com.evnovex.pressengine.Views.ArticleDetailActivity.ArticleDetailActivity", reader.getComponent().getClassName());
        assertEquals("a3", reader.getStringExtra(CardClickInfo.ITEM_ID_KEY));
        assertEquals("Latest Headlines", reader.<CategoryItem>getParcelableExtra(CardClickInfo.TOPIC_KEY).getTitle());

        tap(row(list, "Harbor park plan wins council vote").findViewById(R.id.card_view_article));
        // false is the default when the extra is missing, so this fails unless the top-story card
        // sets FROM_TOP_STORIES_KEY.
        assertTrue(nextStarted().getBooleanExtra(CardClickInfo.FROM_TOP_STORIES_KEY, false));

        // This card opens WebViewActivity rather than the reader; only the tail of the page URL is
        // checked, which keeps the host out of the assertion.
        tap(row(list, "The long road home: a river town's flood year").findViewById(R.id.card_view_article));
        Intent web = nextStarted();
        assertEquals("com.evnovex.pressengine.Views.WebViewActivity", web.getComponent().getClassName());
        assertTrue(web.getStringExtra("webviewUrl").endsWith("/pages/a6"));

        tap(row(list, "Bakery chain opens third shop downtown").findViewById(R.id.shareIC));
        // The share icon starts a chooser, and the shared text sits in the chooser's inner
        // EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/pages/a4"));

        // tapAndWait asserts that the loading overlay shows, then runs the queued work until it
        // hides, so the toast read next comes from the finished bookmark save.
        tapAndWait(row(list, "Bakery chain opens third shop downtown").findViewById(R.id.bookmarkIC),
                controller.get().findViewById(R.id.loadingDialogLayout));
        assertEquals("Bookmark added", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ratingCardAsksForARatingOnThePlayPage() throws Exception {
        // One hundred opened articles are counted before the screen starts, and the rating card is
        // then expected among the rows.
        for (int i = 0; i < 100; i++) {
            SharedPreferencesManager.getInstance().handleSetNumberOfOpenedArticles();
        }
        startHome();

        // The first positive answer replaces the question with the rating request, whose own
        // positive answer opens the store page.
        tap(row(list, "Enjoying the Press Engine app?").findViewById(R.id.tv_positive));
        tap(row(list, "How about a rating on the Play Store?").findViewById(R.id.tv_positive));

        assertEquals("market://details?id=com.evnovex.pressengine", nextStarted().getDataString());
        // After the card is answered, the rating module flag is expected to be off.
        assertFalse(SharedPreferencesManager.getInstance().hasRatingModule());
    }

    @Test
    public void ratingCardOffersTheFeedbackMail() throws Exception {
        for (int i = 0; i < 100; i++) {
            SharedPreferencesManager.getInstance().handleSetNumberOfOpenedArticles();
        }
        startHome();

        // A negative answer leads to the feedback offer, found by its "Sure" text.
        tap(row(list, "Enjoying the Press Engine app?").findViewById(R.id.tv_negative));
        View card = row(list, "Sure");
        tap(card.findViewById(R.id.tv_positive));

        // The mail intent arrives wrapped in a chooser, as the share does, and must use
        // ACTION_SENDTO.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // card is the row view found before the tap; texts reads only visible views, so this
        // checks that the offer no longer shows there.
        assertFalse(texts(card).contains("Sure"));
        assertFalse(SharedPreferencesManager.getInstance().hasRatingModule());
    }

    @Test
    public void customizeBannerGoesForGood() throws Exception {
        startHome();
        // Customize opens the onboarding feed screen but leaves the banner in place; only "Not
        // now" removes it.
        tap(row(list, "Customize your news").findViewById(R.id.customizeTv));
        assertEquals("com.evnovex.pressengine.Views.OnboardingActivity.OnboardingFeedActivity", nextStarted().getComponent().getClassName());

        tap(row(list, "Customize your news").findViewById(R.id.notNowTv));
        assertFalse(rows(list).toString().contains("Customize your news"));
        // The banner is checked again after a reload, so its dismissal must survive rebuilding the
        // feed.
        refresh();
        assertFalse(rows(list).toString().contains("Customize your news"));
    }

    @Test
    public void adSlotsShowTheBannerAndDropTheUnfilledSponsoredCard() throws Exception {
        for (int i = 0; i < 100; i++) {
            SharedPreferencesManager.getInstance().handleSetNumberOfOpenedArticles();
        }
        // Ad settings served to the app: a native slot at position 3 and a display slot at
        // position 5.
        write("ad_settings.json", "[{\"position\":3,\"type\":\"native\"},{\"position\":5,\"type\":\"display\"}]");
        startHome();
        // Refreshing only after the settings are loaded makes the rebuilt feed include the slots.
        PendingJobs.waitFor(() -> AdSettingModelController.getInstance().getAdSettingItems().get(0).getPosition() == 3);
        refresh();

        // No fill: the sponsored slot is dropped and the rating card, last, stays last.
        List<List<String>> rows = rows(list);
        // The native slot gets no fill, so no row may use NativoItemViewHolder.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertFalse(list.getChildViewHolder(list.getChildAt(i)) instanceof NativoItemViewHolder);
        }
        assertEquals("Enjoying the Press Engine app?", rows.get(rows.size() - 1).get(0));
        // The child at index 3 is expected to be the display banner's AdItemViewHolder, showing
        // the "Ad" label.
        View banner = list.getChildAt(3);
        assertTrue(list.getChildViewHolder(banner) instanceof AdItemViewHolder);
        assertTrue(texts(banner).contains("Ad"));

        // The ad SDK asks for a sponsored card's landing page.
        ((FeedItemAdapter) list.getAdapter()).needsDisplayLandingPage("http://androidapp.samplepress.example/front", 42);
        Intent landing = nextStarted();
        assertEquals(42, landing.getIntExtra("CAMPAIGN_ID", 0));
        // The landing intent is fed to a new SponsoredContentActivity, which must build its
        // article detail view.
        SponsoredContentActivity page = Robolectric.buildActivity(SponsoredContentActivity.class, landing).setup().get();
        assertNotNull(page.findViewById(R.id.articleDetail));
    }

    @Test
    public void debugModeArticleGoesFirstAndAMissingOneIsReported() throws Exception {
        PrefsDebugModeManager.getInstance().setArticleIdHomeFeedPreference("a5");
        startHome();
        // The message is the whole row dump; the debug article a5 must come before the Water main
        // card.
        assertTrue(rows(list).toString(),
                rows(list).toString().indexOf("Youth league") < rows(list).toString().indexOf("Water main"));

        // An id the content does not have is reported in a toast when the feed reloads.
        PrefsDebugModeManager.getInstance().setArticleIdHomeFeedPreference("zz");
        refresh();
        assertEquals("Unable to find article zz", ShadowToast.getTextOfLatestToast());
    }
}
