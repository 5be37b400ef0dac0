package com.evnovex.pressengine.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evnovex.pressengine.Events.CardClickInfo;
import com.evnovex.pressengine.Global.PrefsDebugModeManager;
import com.evnovex.pressengine.Global.SharedPreferencesManager;
import com.evnovex.pressengine.Model.AdSettingModelController;
import com.evnovex.pressengine.Model.CategoryItem;
import com.evnovex.pressengine.Model.DataModelController;
import com.evnovex.pressengine.PendingJobs;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.HomeTab.AdItemViewHolder;
import com.evnovex.pressengine.Views.HomeTab.NativoItemViewHolder;
import com.evnovex.pressengine.Views.Nativos.SponsoredContentActivity;
import com.evnovex.pressengine.adapters.FeedItemAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The cards of the Home tab over the default content.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCardActionsTest {

    private ActivityController<MainActivity> main;
    private RecyclerView list;

    @Before
    public void freshDataModel() {
        DataModelController.initialize();
    }

    @After
    public void closeScreens() {
        FeedScreens.close(main);
    }

    private void startHome() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        PendingJobs.runWork();
        list = main.get().findViewById(R.id.cardList);
        PendingJobs.waitFor(() -> list.getAdapter().getItemCount() > 3);
    }

    private void refresh() throws Exception {
        FeedScreens.pull(main.get().<android.support.v4.widget.SwipeRefreshLayout>findViewById(R.id.swiperefresh));
        PendingJobs.runWork();
    }

    @Test
    public void cardsOpenTheReaderOrTheWebPageShareAndBookmark() throws Exception {
        startHome();

        FeedScreens.tap(FeedScreens.row(list, "Water main repairs close two streets").findViewById(R.id.cardViewArticleNP));
        Intent reader = FeedScreens.nextStarted();
        assertEquals("com.evnovex.pressengine.Views.ArticleDetailActivity.ArticleDetailActivity", reader.getComponent().getClassName());
        assertEquals("a3", reader.getStringExtra(CardClickInfo.ITEM_ID_KEY));
        assertEquals("Latest Headlines", reader.<CategoryItem>getParcelableExtra(CardClickInfo.TOPIC_KEY).getTitle());

        FeedScreens.tap(FeedScreens.row(list, "Harbor park plan wins council vote").findViewById(R.id.card_view_article));
        assertTrue(FeedScreens.nextStarted().getBooleanExtra(CardClickInfo.FROM_TOP_STORIES_KEY, false));

        FeedScreens.tap(FeedScreens.row(list, "The long road home: a river town's flood year").findViewById(R.id.card_view_article));
        Intent web = FeedScreens.nextStarted();
        assertEquals("com.evnovex.pressengine.Views.WebViewActivity", web.getComponent().getClassName());
        assertTrue(web.getStringExtra("webviewUrl").endsWith("/pages/a6"));

        FeedScreens.tap(FeedScreens.row(list, "Bakery chain opens third shop downtown").findViewById(R.id.shareIC));
        Intent share = FeedScreens.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/pages/a4"));

        FeedScreens.tap(FeedScreens.row(list, "Bakery chain opens third shop downtown").findViewById(R.id.bookmarkIC));
        final View loading = main.get().findViewById(R.id.loadingDialogLayout);
        assertEquals(View.VISIBLE, loading.getVisibility());
        PendingJobs.runWork();
        PendingJobs.waitFor(() -> loading.getVisibility() != View.VISIBLE);
        assertEquals("Bookmark added", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ratingCardAsksForARatingOnThePlayPage() throws Exception {
        for (int i = 0; i < 100; i++) {
            SharedPreferencesManager.getInstance().handleSetNumberOfOpenedArticles();
        }
        startHome();

        FeedScreens.tap(FeedScreens.row(list, "Enjoying the Press Engine app?").findViewById(R.id.tv_positive));
        FeedScreens.tap(FeedScreens.row(list, "How about a rating on the Play Store?").findViewById(R.id.tv_positive));

        assertEquals("market://details?id=com.evnovex.pressengine", FeedScreens.nextStarted().getDataString());
        assertFalse(SharedPreferencesManager.getInstance().hasRatingModule());
    }

    @Test
    public void ratingCardOffersTheFeedbackMail() throws Exception {
        for (int i = 0; i < 100; i++) {
            SharedPreferencesManager.getInstance().handleSetNumberOfOpenedArticles();
        }
        startHome();

        FeedScreens.tap(FeedScreens.row(list, "Enjoying the Press Engine app?").findViewById(R.id.tv_negative));
        View card = FeedScreens.row(list, "Sure");
        FeedScreens.tap(card.findViewById(R.id.tv_positive));

        Intent mail = FeedScreens.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertFalse(FeedScreens.texts(card).contains("Sure"));
        assertFalse(SharedPreferencesManager.getInstance().hasRatingModule());
    }

    @Test
    public void customizeBannerGoesForGood() throws Exception {
        startHome();
        FeedScreens.tap(FeedScreens.row(list, "Customize your news").findViewById(R.id.customizeTv));
        assertEquals("com.evnovex.pressengine.Views.OnboardingActivity.OnboardingFeedActivity", FeedScreens.nextStarted().getComponent().getClassName());

        FeedScreens.tap(FeedScreens.row(list, "Customize your news").findViewById(R.id.notNowTv));
        assertFalse(FeedScreens.rows(list).toString().contains("Customize your news"));
        refresh();
        assertFalse(FeedScreens.rows(list).toString().contains("Customize your news"));
    }

    @Test
    public void adSlotsShowTheBannerAndCollapseTheUnfilledSponsoredCard() throws Exception {
        FeedScreens.write("ad_settings.json", "[{\"position\":3,\"type\":\"native\"},{\"position\":5,\"type\":\"display\"}]");
        startHome();
        PendingJobs.waitFor(() -> AdSettingModelController.getInstance().getAdSettingItems().get(0).getPosition() == 3);
        refresh();

        FeedScreens.layOut(list);
        View sponsored = list.getChildAt(2);
        assertTrue(list.getChildViewHolder(sponsored) instanceof NativoItemViewHolder);
        assertEquals(View.GONE, sponsored.getVisibility());
        View banner = list.getChildAt(4);
        assertTrue(list.getChildViewHolder(banner) instanceof AdItemViewHolder);
        assertTrue(FeedScreens.texts(banner).contains("Ad"));

        // The ad SDK asks for a sponsored card's landing page.
        ((FeedItemAdapter) list.getAdapter()).needsDisplayLandingPage("http://androidapp.samplepress.example/front", 42);
        Intent landing = FeedScreens.nextStarted();
        assertEquals(42, landing.getIntExtra("CAMPAIGN_ID", 0));
        SponsoredContentActivity page = Robolectric.buildActivity(SponsoredContentActivity.class, landing).setup().get();
        assertNotNull(page.findViewById(R.id.articleDetail));
    }

    @Test
    public void debugModeArticleGoesFirstAndAMissingOneIsReported() throws Exception {
        PrefsDebugModeManager.getInstance().setArticleIdHomeFeedPreference("a5");
        startHome();
        FeedScreens.layOut(list);
        assertTrue(FeedScreens.rows(list).toString(),
                FeedScreens.rows(list).toString().indexOf("Youth league") < FeedScreens.rows(list).toString().indexOf("Water main"));

        PrefsDebugModeManager.getInstance().setArticleIdHomeFeedPreference("zz");
        refresh();
        assertEquals("Unable to find article zz", ShadowToast.getTextOfLatestToast());
    }
}
