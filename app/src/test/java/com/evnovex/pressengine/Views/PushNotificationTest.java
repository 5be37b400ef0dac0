/*
 * Hands push messages to FcmMessageHandler the way Firebase would, then checks through
 * Robolectric's notification shadow what gets posted. It also fires the posted PendingIntents and
 * follows the screens they start. The receive helper builds each message from key and value pairs.
 * articleNotification picks the article's notification out of the posted ones, and startedBy sends
 * a PendingIntent and returns the activity it starts. The tests cover the three actions, a message
 * without an article, a long-form article, two notifications side by side, and the notifications
 * switch in settings.
 */
package com.evnovex.pressengine.Views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evnovex.pressengine.Events.CardClickInfo;
import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.PendingJobs;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.ArticleDetailActivity.ArticleDetailActivity;
import com.evnovex.pressengine.fcmMessaging.FcmMessageHandler;
import com.evnovex.pressengine.fcmMessaging.NotificationBroadcastReceiver;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/**
 * Push messages handed to the messaging service as Firebase would, the notifications they post
 * and their actions.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest extends ScreenSteps {

    /**
     * The arguments alternate key, value, key, value. An odd count makes the last key read past
     * the end of the array.
     */
    private static void receive(String... keysAndValues) {
        Bundle message = new Bundle();
        message.putString("google.message_id", "0:1551710000");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        // A fresh service is built for each message and its handler is called directly, so no real
        // messaging connection is involved.
        Robolectric.buildService(FcmMessageHandler.class).create().get().onMessageReceived(new RemoteMessage(message));
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf(manager());
    }

    /** The article's notification (not the group summary). */
    private static Notification articleNotification() {
        for (Notification notification : notifications().getAllNotifications()) {
            // The group summary carries FLAG_GROUP_SUMMARY. The first notification without that
            // flag is taken as the article's.
            if ((notification.flags & Notification.FLAG_GROUP_SUMMARY) == 0) {
                return notification;
            }
        }
        throw new AssertionError("no notification");
    }

    /** The screen that a notification's PendingIntent starts, through the action receiver. */
    private static Intent startedBy(PendingIntent intent) throws Exception {
        // The intent goes to the action receiver first. idle lets the receiver run before
        // nextStarted reads which screen, if any, it started.
        intent.send();
        idle();
        return nextStarted();
    }

    @Test
    public void anArticleMessageIsReadBookmarkedAndShared() throws Exception {
        final MainActivity main = startMain();
        receive("article_id", "a5", "article_title", "Youth league adds girls' division",
                "article_url", "http://127.0.0.1/pages/a5", "title", "Sports", "body", "A new division for girls.");

        // One message posts two notifications: the article itself and its group summary.
        assertEquals(2, notifications().size());
        Notification notification = articleNotification();
        assertEquals("Sports", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("group.key.id.dallas", notification.getGroup());
        assertNotNull(manager().getNotificationChannel(notification.getChannelId()));
        assertEquals("Read", notification.actions[0].title);
        assertEquals("Bookmark", notification.actions[1].title);
        assertEquals("Share", notification.actions[2].title);

        // Read opens the reader on that article, through the deep-link screen, and clears the shade.
        Intent deepLink = startedBy(notification.actions[0].actionIntent);
        assertEquals(BranchDeepLink.class.getName(), deepLink.getComponent().getClassName());
        assertEquals(0, notifications().size());
        // Setting up the deep-link screen makes it start the reader, which is picked up next.
        BranchDeepLink link = Robolectric.buildActivity(BranchDeepLink.class, deepLink).setup().get();
        Intent reader = nextStarted();
        assertEquals(ArticleDetailActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("a5", reader.getStringExtra(CardClickInfo.ITEM_ID_KEY));
        ActivityController<?> readerScreen = Robolectric.buildActivity(ArticleDetailActivity.class, reader).setup();
        final View page = readerScreen.get().getWindow().getDecorView();
        // The reader loads the article through pending work, so that work is run before waiting
        // for the title to be laid out.
        PendingJobs.runWork();
        PendingJobs.waitFor(() -> texts(laidOut(page)).contains("Youth league adds girls' division"));
        readerScreen.pause().stop().destroy();

        // Bookmark saves it: the Bookmarks tab then lists it.
        assertNull(startedBy(notification.actions[1].actionIntent));
        PendingJobs.runWork();
        PendingJobs.waitFor(() -> "Bookmark added".equals(ShadowToast.getTextOfLatestToast()));
        tab(main, R.id.bookmarks);
        PendingJobs.waitFor(() -> texts(main.findViewById(R.id.bookmark_card_list), R.id.bookmark_title)
                .equals(Arrays.asList("Youth league adds girls' division")));

        // Share starts a chooser, and the send intent it wraps sits in EXTRA_INTENT.
        Intent share = startedBy(notification.actions[2].actionIntent).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("http://127.0.0.1/pages/a5", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theNotificationOpensHomeWithoutAnArticleAndTheLongFormPageInTheWebView() throws Exception {
        // A message with only a body has no article, so it gets no action buttons and its content
        // intent opens the main screen.
        receive("body", "Good morning.");
        Notification home = articleNotification();
        assertNull(home.actions);
        assertEquals(MainActivity.class.getName(), startedBy(home.contentIntent).getComponent().getClassName());

        receive("article_id", "a6", "article_url", "http://127.0.0.1/pages/a6", "is_longform", "true");
        // A dismissal would go to the dismissal receiver.
        Intent dismissed = shadowOf(articleNotification().deleteIntent).getSavedIntent();
        assertEquals(NotificationBroadcastReceiver.class.getName(), dismissed.getComponent().getClassName());
        Intent page = startedBy(articleNotification().contentIntent);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/pages/a6", page.getStringExtra(Utils.WEBVIEW_URL_KEY));
    }

    @Test
    public void anOlderNotificationActsOnItsOwnArticle() throws Exception {
        receive("article_id", "a5", "article_title", "Youth league adds girls' division", "article_url", "http://127.0.0.1/pages/a5");
        Notification older = articleNotification();
        // The two posts are made a second apart on the simulated clock.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        receive("article_id", "a2", "article_title", "Harbor park plan wins council vote", "article_url", "http://127.0.0.1/pages/a2");
        // Two article notifications and one shared summary.
        assertEquals(3, notifications().size());

        for (PendingIntent intent : Arrays.asList(older.contentIntent, older.actions[0].actionIntent,
                older.actions[1].actionIntent, older.actions[2].actionIntent)) {
            // Each of the older notification's four intents must still carry its own article ID,
            // even after a newer article was posted.
            assertEquals("a5", shadowOf(intent).getSavedIntent().getStringExtra("articleID"));
        }
        // Its Read clears it and the summary; the newer notification stays.
        startedBy(older.actions[0].actionIntent);
        // Only the newer article's notification is left.
        assertEquals(1, notifications().size());
        assertEquals("a2", shadowOf(articleNotification().contentIntent).getSavedIntent().getStringExtra("articleID"));
    }

    @Test
    public void withNotificationsSwitchedOffInSettingsNothingIsPosted() throws Exception {
        MainActivity main = startMain();
        RecyclerView settings = openSettings(main);

        // Each tap on the row flips the notifications switch, so this one turns it off.
        tap(row(settings, "Notifications"));
        receive("article_id", "a5", "article_title", "Youth league adds girls' division");
        assertEquals(0, notifications().size());

        tap(row(settings, "Notifications"));
        receive("article_id", "a5", "article_title", "Youth league adds girls' division");
        // After switching back on, the same message posts the article and its summary again.
        assertEquals(2, notifications().size());

        // Off and on again within a second: pushes still follow the box.
        tap(row(settings, "Notifications"));
        // The second change goes straight through performClick, right after the tap.
        row(settings, "Notifications").performClick();
        receive("article_id", "a2", "article_title", "Harbor park plan wins council vote");
        // The new article adds one notification to the two already shown, so the switch is on.
        assertEquals(3, notifications().size());
    }
}
