/*
 * Exercises the onboarding topic picker and the Manage my news screen, each built through
 * Robolectric, against content and account services reached through TestPhillyApplication. A test
 * signs up or stays logged out, follows or unfollows topics, then builds a fresh screen or reads
 * the home feed to see what was saved. The private helpers read the topic lists inside these
 * screens: each group is an item of an outer RecyclerView holding its own inner list, and card 0
 * of that list is the group's parent card. The last test expires tokens on the accounts side to
 * show that topic calls are retried after a refresh and end with an error when the refresh is
 * refused.
 */
package com.evnovex.pressengine.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evnovex.pressengine.Global.SharedPreferencesManager;
import com.evnovex.pressengine.Global.TestPhillyApplication;
import com.evnovex.pressengine.PendingJobs;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.OnboardingActivity.OnboardingFeedActivity;
import com.evnovex.pressengine.Views.Topics.ManagingTopicsActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Onboarding topic picker, "Manage my news", and the token refresh of their topic calls, against
 * the content and accounts stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest extends ScreenSteps {

    /**
     * One password is shared by every sign-up, and each test signs up with its own email.
     */
    private static final String PASSWORD = "abcDEF12";

    @Test
    public void signUpInOnboardingPickTwoTopicsThenManageMyNewsShowsThem() throws Exception {
        MainActivity main = openMain();
        // The picker is started with the intent the Settings row produced, so it opens as it would
        // from the app.
        ActivityController<OnboardingFeedActivity> onboarding = Robolectric.buildActivity(
                OnboardingFeedActivity.class, manageYourNews(main)).setup();
        RecyclerView groups = loaded(onboarding.get());
        // Groups 1 and 2 are followed whole, and the managing screen later lists exactly two
        // followed rows.
        tap(followAll(groups, 1));
        tap(followAll(groups, 2));
        // Logged out: the choice asks for an account.
        assertEquals(View.VISIBLE, onboarding.get().findViewById(R.id.bottom_group_login).getVisibility());

        tap(onboarding.get().findViewById(R.id.btn_signup));
        Intent signUpIntent = shadowOf(onboarding.get()).getNextStartedActivity();
        // Onboarding is stopped while sign-up runs and restarted afterwards, as when another
        // screen covers it, and the looper is idled before its buttons are checked.
        onboarding.pause().stop();
        signUp(signUpIntent, "first.reader@mail.example", PASSWORD);
        onboarding.restart().start().resume();
        idle();
        // Logged in, the login bar hides and the bar with Get your news shows.
        assertEquals(View.GONE, onboarding.get().findViewById(R.id.bottom_group_login).getVisibility());
        assertEquals(View.VISIBLE, onboarding.get().findViewById(R.id.bottom_group).getVisibility());
        tap(onboarding.get().findViewById(R.id.btn_get_your_news));
        // Get your news saves the choice and closes the picker, after which the home feed is set
        // to show my news.
        waitFinishing(onboarding);
        assertTrue(SharedPreferencesManager.getInstance().isHomeFeedSeeMyNews());
        // Home: "my news", the stories of the chosen topics.
        tap(main.findViewById(R.id.home));
        PendingJobs.runWork();
        final RecyclerView feed = main.findViewById(R.id.cardList);
        // The condition needs both the MY NEWS header and the absence of a story outside the
        // chosen topics, so a feed still showing the full list does not pass.
        PendingJobs.waitFor(() -> texts(laidOut(feed)).contains("MY NEWS")
                && !texts(feed).contains("Water main repairs close two streets"));
        assertTrue(texts(feed).containsAll(Arrays.asList(
                "Bakery chain opens third shop downtown", "Youth league adds girls' division")));

        // Settings' "Manage your news" now opens the managing screen.
        ActivityController<ManagingTopicsActivity> managing = Robolectric.buildActivity(
                ManagingTopicsActivity.class, manageYourNews(main)).setup();
        // The order follows the rows as they appear on screen.
        assertEquals(Arrays.asList("All Sports", "All Business"), followed(managing.get()));
    }

    @Test
    public void onboardingLoggedOutChoiceIsKeptForNextTime() throws Exception {
        // Built with no intent and no sign-in, this covers the logged-out case.
        ActivityController<OnboardingFeedActivity> onboarding = Robolectric.buildActivity(OnboardingFeedActivity.class).setup();
        RecyclerView groups = loaded(onboarding.get());
        // Following the group's only sub-topic follows the whole group.
        tap(card(groups, 0, 1).findViewById(R.id.card_view_topic));
        // The parent card's status text shows the result for the whole group.
        assertEquals("Following All", followStatus(groups, 0));
        // Not now closes the picker, yet the choice is still kept, as the rebuilt screen shows.
        tap(onboarding.get().findViewById(R.id.tv_not_now));
        assertTrue(onboarding.get().isFinishing());
        onboarding.pause().stop().destroy();

        // A new instance reads the stored choice: group 0 followed, group 1 untouched, and the
        // sub-topic card showing the check drawable.
        onboarding = Robolectric.buildActivity(OnboardingFeedActivity.class).setup();
        groups = loaded(onboarding.get());
        assertEquals("Following All", followStatus(groups, 0));
        assertEquals("Follow All", followStatus(groups, 1));
        assertEquals(R.drawable.ic_check_topic_card,
                drawableRes(card(groups, 0, 1).findViewById(R.id.imv_follow_status_icon)));
    }

    @Test
    public void manageMyNewsFollowUnfollowSaveAndDiscard() throws Exception {
        signUp(null, "second.reader@mail.example", PASSWORD);
        ActivityController<ManagingTopicsActivity> managing = Robolectric.buildActivity(ManagingTopicsActivity.class).setup();
        // The new account follows nothing, so the list starts empty.
        assertEquals(new ArrayList<String>(), followed(managing.get()));
        tap(row(managing.get(), "Local"));
        tap(row(managing.get(), "All Sports"));
        // Following Local also marks All News as followed, while tapping All Sports a second time
        // removes only All Sports.
        assertEquals(Arrays.asList("All News", "Local", "All Sports"), followed(managing.get()));
        tap(row(managing.get(), "All Sports"));
        assertEquals(Arrays.asList("All News", "Local"), followed(managing.get()));

        // Closing with changes asks first; Cancel keeps the screen and its changes.
        tap(managing.get().findViewById(R.id.actionBarBtnClose));
        Dialog discard = latestDialog();
        assertEquals(managing.get().getString(R.string.confirm_cancel_custom_topic), message(discard));
        tap(discard.findViewById(R.id.btnCancel));
        assertFalse(discard.isShowing());
        assertFalse(managing.get().isFinishing());

        // OK sends the change and closes the screen; the customized flag is checked only after
        // waiting for the screen to finish.
        tap(managing.get().findViewById(R.id.actionBarBtnOK));
        waitFinishing(managing);
        assertTrue(SharedPreferencesManager.getInstance().isTopicFeedCustomized());

        // A fresh screen reads the saved topics back.
        managing = Robolectric.buildActivity(ManagingTopicsActivity.class).setup();
        assertEquals(Arrays.asList("All News", "Local"), followed(managing.get()));
        tap(row(managing.get(), "All Business"));
        tap(managing.get().findViewById(R.id.actionBarBtnClose));
        // This time OK in the dialog confirms the discard, so the screen closes without saving All
        // Business.
        tap(latestDialog().findViewById(R.id.btnOK));
        assertTrue(managing.get().isFinishing());

        // Discarded: the server still has the saved choice. Unfollowing everything turns "my news" off.
        managing = Robolectric.buildActivity(ManagingTopicsActivity.class).setup();
        assertEquals(Arrays.asList("All News", "Local"), followed(managing.get()));
        // Tapping All News and saving leaves no custom choice, so both flags end false.
        tap(row(managing.get(), "All News"));
        tap(managing.get().findViewById(R.id.actionBarBtnOK));
        waitFinishing(managing);
        assertFalse(SharedPreferencesManager.getInstance().isTopicFeedCustomized());
        assertFalse(SharedPreferencesManager.getInstance().isHomeFeedSeeMyNews());
    }

    @Test
    public void expiredTokenOnTheTopicCallsIsRefreshedAndTheCallRepeated() throws Exception {
        String email = "third.reader@mail.example";
        signUp(null, email, PASSWORD);
        ActivityController<OnboardingFeedActivity> onboarding = Robolectric.buildActivity(OnboardingFeedActivity.class).setup();
        RecyclerView groups = loaded(onboarding.get());
        // The current id token is kept so the test can show that a refresh replaced it.
        String idToken = SharedPreferencesManager.getInstance().getIdToken();
        // The accounts service now refuses this email's tokens, so the next authorized topic call
        // is answered as expired.
        TestPhillyApplication.accounts.expireTokens(email);
        tap(followAll(groups, 1));
        tap(onboarding.get().findViewById(R.id.btn_get_your_news));
        // The PUT answered 401: new tokens, and the same PUT again.
        waitFinishing(onboarding);
        // A different id token shows that a refresh happened, and the finished screen shows that
        // the repeated call went through.
        assertNotEquals(idToken, SharedPreferencesManager.getInstance().getIdToken());

        idToken = SharedPreferencesManager.getInstance().getIdToken();
        TestPhillyApplication.accounts.expireTokens(email);
        // Building the screen sends its subscriptions request with the expired token.
        ActivityController<ManagingTopicsActivity> managing = Robolectric.buildActivity(ManagingTopicsActivity.class).setup();
        // The subscriptions GET answered 401: new tokens, and the same GET again.
        assertEquals(Arrays.asList("All Sports"), followed(managing.get()));
        assertNotEquals(idToken, SharedPreferencesManager.getInstance().getIdToken());
        // The screen is destroyed so that the next build starts a fresh one.
        managing.pause().stop().destroy();

        // A refused refresh: the error, and the screen (with nothing to show) closes with it.
        SharedPreferencesManager.getInstance().setRefreshToken("revoked");
        // With a refresh token the service does not accept, the retry cannot get new tokens.
        TestPhillyApplication.accounts.expireTokens(email);
        managing = Robolectric.buildActivity(ManagingTopicsActivity.class).setup();
        // followed still waits for loading, and here loading ends with an empty list.
        assertEquals(new ArrayList<String>(), followed(managing.get()));
        Dialog error = latestDialog();
        assertEquals(managing.get().getString(R.string.error_message_from_server), message(error));
        // Dismissing the error also closes the screen.
        tap(error.findViewById(R.id.btnOK));
        assertTrue(managing.get().isFinishing());
    }

    /** Taps Settings' "Manage your news" and returns the screen it starts. */
    private static Intent manageYourNews(MainActivity main) {
        // Opening the Settings tab first creates the MoreFragment tagged More that is looked up
        // next.
        tap(main.findViewById(R.id.settings));
        MoreFragment more = (MoreFragment) main.getSupportFragmentManager().findFragmentByTag("More");
        // A second apart, for the settings screen's own tap throttle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Calls the fragment's click handler directly with the manage_your_news preference. True
        // means the click was handled, and the screen it launched is read from the main activity.
        assertTrue(more.onPreferenceTreeClick(more.findPreference("manage_your_news")));
        return shadowOf(main).getNextStartedActivity();
    }

    private static RecyclerView loaded(OnboardingFeedActivity screen) throws Exception {
        waitLoaded(screen);
        RecyclerView groups = screen.findViewById(R.id.topicList);
        // The picker must hold three groups once loaded, since the tests use group indexes 0 to 2.
        assertEquals(3, groups.getAdapter().getItemCount());
        return groups;
    }

    /** The "Follow All" control of a group's parent card. */
    private static View followAll(RecyclerView groups, int group) {
        return card(groups, group, 0).findViewById(R.id.follow_status_group);
    }

    private static String followStatus(RecyclerView groups, int group) {
        return ((TextView) card(groups, group, 0).findViewById(R.id.follow_status_text)).getText().toString();
    }

    /** A group's card: 0 is its parent card, then its sub-topic cards. */
    private static View card(RecyclerView groups, int group, int card) {
        // The outer list is laid out first, because RecyclerView's getChildAt sees only views on
        // screen. The inner list with the same id holds the group's cards.
        RecyclerView cards = laidOut(groups).getChildAt(group).findViewById(R.id.topicList);
        return cards.getChildAt(card);
    }

    /** The names of the rows that show the "followed" check, once the screen has loaded. */
    private static List<String> followed(ManagingTopicsActivity screen) throws Exception {
        waitLoaded(screen);
        List<String> names = new ArrayList<>();
        for (View row : rows(screen)) {
            // A row counts as followed only when its check image uses the filled-circle drawable,
            // and any other drawable counts as not followed.
            if (drawableRes(row.findViewById(R.id.imgCheckTopic)) == R.drawable.ic_check_circle_fill_on_light) {
                names.add(((TextView) row.findViewById(R.id.topicName)).getText().toString());
            }
        }
        return names;
    }

    private static View row(ManagingTopicsActivity screen, String name) {
        for (View row : rows(screen)) {
            // The first row with exactly this name is returned. If none matches, an AssertionError
            // naming the row fails the test.
            if (name.equals(((TextView) row.findViewById(R.id.topicName)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static List<View> rows(ManagingTopicsActivity screen) {
        // Flattens both levels into every inner row of every group in screen order, which is the
        // order followed returns.
        RecyclerView groups = laidOut((RecyclerView) screen.findViewById(R.id.topicList));
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < groups.getChildCount(); i++) {
            RecyclerView children = groups.getChildAt(i).findViewById(R.id.topicList);
            for (int j = 0; j < children.getChildCount(); j++) {
                rows.add(children.getChildAt(j));
            }
        }
        return rows;
    }
}
