/*
 * Checks the Home tab against a feed that each test writes with serve. The tests cover the rows
 * and their view holder types, the deserializer reading a top story without a body, pull to
 * refresh, recovery from an unreadable article file, and loading the personal feed after the
 * stored token has expired. Each test waits through PendingJobs for the list to fill or the queued
 * work to end before it asserts.
 */
package com.evnovex.pressengine.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evnovex.pressengine.Global.SharedPreferencesManager;
import com.evnovex.pressengine.Global.TestPhillyApplication;
import com.evnovex.pressengine.Model.Auth0Model.TokenModel;
import com.evnovex.pressengine.Model.FeedItems.FeedItem;
import com.evnovex.pressengine.Model.FeedItems.ListFeedItem;
import com.evnovex.pressengine.Networking.LoginPost;
import com.evnovex.pressengine.Networking.NetworkController;
import com.evnovex.pressengine.Networking.ResponseDeserializer;
import com.evnovex.pressengine.PendingJobs;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.HomeTab.ArticleItemViewHolder;
import com.evnovex.pressengine.Views.HomeTab.HeaderViewHolder;
import com.evnovex.pressengine.Views.HomeTab.TopStoriesItemViewHolder;
import com.google.gson.GsonBuilder;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The Home tab against the content stand-in serving three articles (one a top story).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest extends ScreenSteps {

    /**
     * Set by startHome from the opened main screen; a test that never calls it leaves them null.
     */
    private RecyclerView list;
    private SwipeRefreshLayout swipe;

    @Before
    public void threeArticles() throws Exception {
        // Each row is id, title, top-story flag, section path and publish date; t1 is the only top
        // story.
        serve(new Object[]{"t1", "Bridge reopens after repairs", true, "/news", "Mon, 04 Mar 2019 08:00:00 -0500"},
                new Object[]{"n1", "Library extends its hours", false, "/news", "Sun, 03 Mar 2019 08:00:00 -0500"},
                new Object[]{"n2", "Market moves to the square", false, "/business", "Sat, 02 Mar 2019 08:00:00 -0500"});
    }

    private void startHome() throws Exception {
        list = openMain().findViewById(R.id.cardList);
        // controller is the one openMain set up, so swipe belongs to the same screen as list.
        swipe = controller.get().findViewById(R.id.swiperefresh);
    }

    @Test
    public void homeTabShowsTheServedHeadlinesWithCarouselAndHeader() throws Exception {
        startHome();
        // More than three rows are expected: the carousel, the header and the two other articles
        // make 4.
        PendingJobs.waitFor(() -> list.getAdapter().getItemCount() > 3);

        View carousel = row(list, "Bridge reopens after repairs");
        assertTrue(list.getChildViewHolder(carousel) instanceof TopStoriesItemViewHolder);
        assertTrue(list.getChildViewHolder(row(list, "LATEST HEADLINES")) instanceof HeaderViewHolder);
        for (String headline : Arrays.asList("Library extends its hours", "Market moves to the square")) {
            assertTrue(list.getChildViewHolder(row(list, headline)) instanceof ArticleItemViewHolder);
        }
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aTopStoryWithoutABodyIsReadWithTheRestOfTheFeed() {
        // The deserializer is applied directly: a top story holding only id and title still yields
        // a list with that story and the one article, 2 items in all.
        FeedItem feed = new GsonBuilder().registerTypeAdapter(FeedItem.class, new ResponseDeserializer()).create()
                .fromJson("{\"top_stories\":[{\"article\":{\"id\":\"t1\",\"title\":\"Bridge reopens after repairs\"}}],"
                        + "\"articles\":[{\"id\":\"n1\",\"title\":\"Library extends its hours\"}]}", FeedItem.class);
        assertEquals(2, ((ListFeedItem) feed).getFeedItemList().size());
    }

    @Test
    public void pullToRefreshPicksUpAnArticleAddedToTheServer() throws Exception {
        startHome();
        PendingJobs.waitFor(() -> list.getAdapter().getItemCount() > 3);
        // The second feed drops t1 and n2 and adds n0, so after the refresh n0 and n1 must show
        // and n2 must be gone.
        serve(new Object[]{"n0", "Snow expected tonight", false, "/news", "Tue, 05 Mar 2019 08:00:00 -0500"},
                new Object[]{"n1", "Library extends its hours", false, "/news", "Sun, 03 Mar 2019 08:00:00 -0500"});

        pullToRefresh(swipe);

        row(list, "Snow expected tonight");
        row(list, "Library extends its hours");
        // rows(list).toString() searches all row texts at once for a fragment of a title.
        assertFalse(rows(list).toString().contains("Market moves"));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aServerErrorShowsNoArticlesAndStopsTheSpinnerSoThatAPullCanTryAgain() throws Exception {
        // Written before the screen starts, so the very first load meets the unreadable file.
        write("articles/broken.json", "{ not json");
        startHome();

        assertFalse("the spinner stops", swipe.isRefreshing());
        assertFalse(rows(list).toString().contains("Library"));

        // delete must return true, showing the file was there, and its absence lets the next pull
        // succeed.
        assertTrue(dataFile("articles/broken.json").delete());
        pullToRefresh(swipe);
        row(list, "Library extends its hours");

        // A refresh that fails keeps the articles on screen.
        write("articles/broken.json", "{ not json");
        // The second failure must keep the earlier rows on screen and still stop the spinner.
        pullToRefresh(swipe);
        row(list, "Library extends its hours");
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void anExpiredTokenIsRefreshedAndThePersonalFeedLoaded() throws Exception {
        String email = "reader@mail.example";
        // Registers the account and logs in through the app's own calls; execute runs the sign-up
        // synchronously, while the login answers through its callback and is awaited below.
        NetworkController.getInstance().requestSignUp(email, "Secret123").execute();
        final TokenModel[] tokens = new TokenModel[1];
        NetworkController.getInstance().requestLogin(new LoginPost(email, "Secret123"), new Callback<TokenModel>() {
            @Override
            public void onResponse(Call<TokenModel> call, Response<TokenModel> response) {
                tokens[0] = response.body();
            }

            @Override
            public void onFailure(Call<TokenModel> call, Throwable t) {
            }
        });
        PendingJobs.waitFor(() -> tokens[0] != null);
        final SharedPreferencesManager preferences = SharedPreferencesManager.getInstance();
        preferences.setIdToken(tokens[0].getId_token());
        preferences.setTokenType(tokens[0].getToken_type());
        preferences.setRefreshToken(tokens[0].getRefresh_token());
        preferences.setHomeFeedSeeMyNews(true);
        // The tokens are stored and My News is turned on before expireTokens, so the first feed
        // request finds expired tokens and must refresh them first.
        TestPhillyApplication.accounts.expireTokens(email);

        startHome();
        // A changed id token in the preferences shows the refresh happened; runWork then lets the
        // feed load finish.
        PendingJobs.waitFor(() -> !preferences.getIdToken().equals(tokens[0].getId_token()));
        PendingJobs.runWork();

        List<List<String>> rows = rows(list);
        // The row texts double as the failure message, so a failing run shows what the list held.
        assertTrue(rows.toString(), rows.toString().contains("MY NEWS"));
        row(list, "Library extends its hours");
    }
}
