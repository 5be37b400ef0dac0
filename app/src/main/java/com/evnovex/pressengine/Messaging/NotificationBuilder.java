/*
 * Turns an incoming push message into a shown Android notification with tap and button actions,
 * plus a group summary. createSingleNotification merges the message's notification title and body
 * with its data map, with data keys winning. It then records the receipt, picks a content intent,
 * makes sure the channel exists, posts the notification and, on Nougat and up, a summary. Each
 * private helper builds a broadcast PendingIntent aimed at ActionReceiver whose extras say what to
 * open, using a request code derived from the notification ID.
 */
package com.evnovex.pressengine.Messaging;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.evnovex.pressengine.Global.FAEventManager;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.fcmMessaging.NotificationBroadcastReceiver;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class NotificationBuilder {
    /**
     * Looked up before creation on Oreo and up, so the channel is created once and reused on later
     * calls.
     */
    private final String CHANNEL_ID = "dallas.channel.111222";
    /**
     * Every notification and the summary share this group key, so the system bundles them under
     * the summary.
     */
    private String GROUP_KEY_ID = "group.key.id.dallas";

    // Request codes are notificationID * 10 + these codes, so each notification's intents keep
    // their own extras.
    private final int OPEN_APP_FROM_BUTTON_TAP_CODE = 1;
    private final int BOOKMARK_FROM_BUTTON_TAP_CODE = 2;
    private final int SHARE_FROM_BUTTON_TAP_CODE = 3;
    private final int OPEN_ARTICLE_FROM_NOTIFICATION_TAP_CODE = 4;
    private final int OPEN_HOME_FROM_NOTIFICATION_TAP_CODE = 5;
    private final int OPEN_BROWSER_CODE = 6;

    /**
     * Fixed ID for the group summary, so each new summary replaces the previous one instead of
     * adding another.
     */
    static int SUMMARY_ID = 111222;

    public void createSingleNotification(Context context, Map<String, String> data, RemoteMessage.Notification notification, String firebaseNotificationId) {
        // The cast keeps only the low 32 bits of the millisecond clock, so the ID can be negative.
        int notificationID = (int) System.currentTimeMillis(); // because every notification must have an unique code
        String message = "";
        String title = "";
        String articleID = "";
        String articleURL = "";
        String articleTitle = "";
        String tickerText;
        boolean isLongForm = false;

        if (notification != null) {
            title = notification.getTitle();
            message = notification.getBody();
        }

        // Present data keys override the notification's title and body; absent keys leave the
        // earlier value or an empty string. Boolean.valueOf yields true only for "true" in any
        // letter case, so "1" or "yes" count as false.
        if (data.size() > 0) {
            articleTitle = data.containsKey("article_title") ? data.get("article_title") : "";
            articleID = data.containsKey("article_id") ? data.get("article_id") : "";
            articleURL = data.containsKey("article_url") ? data.get("article_url") : "";
            title = data.containsKey("title") ? data.get("title") : title;
            message = data.containsKey("body") ? data.get("body") : message;
            isLongForm = data.containsKey("is_longform") ? Boolean.valueOf(data.get("is_longform")) : false;
        }

        if (!TextUtils.isEmpty(message)) {
            // Example: a 150-character body becomes its first 120 characters plus "...", 123 in
            // all; 120 or fewer are kept whole.
            if (message.length() > 120) {
                tickerText = message.substring(0, 120) + "...";
            } else {
                tickerText = message;
            }
        } else {
            tickerText = "";
        }

        // Falls back to the app name when the title is null or empty.
        String contentTitleMessage = TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title;

        // record push notifications
        FAEventManager fa = FAEventManager.getInstance();
        // Runs before the manager check, so the receipt is recorded even when nothing is posted.
        fa.recordNotificationReceive(articleID, firebaseNotificationId);

        // define the pending intent
        PendingIntent pendingIntent;
        // Long-form with a URL opens the browser; otherwise an article ID opens the article, and
        // with neither the home screen opens. Example: is_longform "true" with no URL but an ID
        // gives the article intent.
        if(isLongForm && !TextUtils.isEmpty(articleURL)){
            pendingIntent = createOpenBrowserIntent(context, notificationID, articleID, articleURL, firebaseNotificationId, OPEN_BROWSER_CODE);
        }else{
            pendingIntent = createHomeIntent(context, notificationID, firebaseNotificationId);
            if(!TextUtils.isEmpty(articleID)){
                pendingIntent = createArticleIntent(context, articleID, notificationID, firebaseNotificationId);
            }
        }

        // get notificationManager
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;

        // define notification channel
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // NotificationChannel exists only from API 26; older versions use the builder's
            // priority instead.
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "channel_title", NotificationManager.IMPORTANCE_HIGH);
                manager.createNotificationChannel(channel);
            }
        }

        // build notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setSmallIcon(R.drawable.ic_stat_notify);
        builder.setContentTitle(contentTitleMessage)
                .setContentText(message)
                .setAutoCancel(true)
                .setTicker(tickerText)
                .setDefaults(Notification.DEFAULT_ALL)
                .setDeleteIntent(getDeleteIntent(context))
                .setColor(ContextCompat.getColor(context.getApplicationContext(),R.color.black_11))
                .setGroup(GROUP_KEY_ID)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(pendingIntent);

        // Read and Bookmark buttons appear only when an article ID exists. For long-form, Read
        // uses the same request code and extras as a browser content intent, so both resolve to
        // one PendingIntent.
        if(!TextUtils.isEmpty(articleID)){
            PendingIntent readIntent;
            if(!isLongForm){
                readIntent = createActionIntent(context, "readButtonAction", notificationID, articleID, articleTitle, articleURL, OPEN_APP_FROM_BUTTON_TAP_CODE);
            }else{
                readIntent = createOpenBrowserIntent(context, notificationID, articleID, articleURL, firebaseNotificationId, OPEN_BROWSER_CODE);
            }

            PendingIntent bookmarkIntent = createActionIntent(context, "bookmarkButtonAction", notificationID, articleID, articleTitle, articleURL, BOOKMARK_FROM_BUTTON_TAP_CODE);

            builder.addAction(0,context.getString(R.string.read), readIntent);
            builder.addAction(0,context.getString(R.string.bookmark), bookmarkIntent);
        }

        // Share needs both a URL and a title and does not depend on the article ID.
        if(!TextUtils.isEmpty(articleURL) && !TextUtils.isEmpty(articleTitle)){
            PendingIntent shareIntent = createActionIntent(context, "shareButtonAction", notificationID, articleID, articleTitle, articleURL, SHARE_FROM_BUTTON_TAP_CODE);
            builder.addAction(0,context.getString(R.string.share), shareIntent);
        }

        Notification notif = builder.build();
        // Posted before the summary so the group has a child when the summary arrives.
        manager.notify(notificationID, notif);

        // build the notification summary
        // it is only shown on Android 7.0 (Nougat) and above
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // The summary reuses the newest notification's content intent, so tapping it acts like
            // tapping that notification.
            NotificationCompat.Builder summaryBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
            summaryBuilder.setSmallIcon(R.drawable.ic_stat_notify);
            summaryBuilder.setContentTitle(context.getString(R.string.app_name))
                    .setContentText("")
                    .setAutoCancel(true)
                    .setColor(ContextCompat.getColor(context.getApplicationContext(),R.color.black_11))
                    .setGroup(GROUP_KEY_ID)
                    .setGroupSummary(true)
                    .setDeleteIntent(getDeleteIntent(context))
                    .setContentIntent(pendingIntent);

            // InboxStyle with no lines added, so the collapsed group shows only the app name.
            summaryBuilder.setStyle(new NotificationCompat.InboxStyle());
            manager.notify(SUMMARY_ID, summaryBuilder.build());
        }
    }

    /**
     * Every call uses request code 0 and the same action, so FLAG_CANCEL_CURRENT cancels the
     * PendingIntent from the previous call before making a new one.
     */
    private PendingIntent getDeleteIntent(Context context) {
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.setAction("notification_cancelled");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Example: notification ID 1234 gives request code 12344, distinct from the same
     * notification's home code 12345.
     */
    private PendingIntent createArticleIntent(Context context, String articleID, int notificationID, String firebaseNotificationId){
        Intent intent = new Intent(context, ActionReceiver.class);
        intent.putExtra("notificationAction", "OPEN_NOTIFICATION");
        intent.putExtra("articleID", articleID);
        intent.putExtra("isLongForm", false);
        intent.putExtra("notificationID", notificationID);
        intent.putExtra("firebaseNotificationID", firebaseNotificationId);
        return PendingIntent.getBroadcast(context, notificationID * 10 + OPEN_ARTICLE_FROM_NOTIFICATION_TAP_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Carries no articleID extra, which is how this tap differs from an article tap for the
     * receiver.
     */
    private PendingIntent createHomeIntent(Context context, int notificationID, String firebaseNotificationId){
        Intent intent = new Intent(context, ActionReceiver.class);
        intent.putExtra("notificationAction", "OPEN_NOTIFICATION");
        intent.putExtra("isLongForm", false);
        intent.putExtra("notificationID", notificationID);
        intent.putExtra("firebaseNotificationID", firebaseNotificationId);
        return PendingIntent.getBroadcast(context, notificationID * 10 + OPEN_HOME_FROM_NOTIFICATION_TAP_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Both callers pass OPEN_BROWSER_CODE, so for ID 1234 the request code is 12346.
     */
    private PendingIntent createOpenBrowserIntent(Context context, int notificationID, String articleID, String articleURL, String firebaseNotificationID, int code) {

        Intent intent = new Intent(context, ActionReceiver.class);
        intent.putExtra("notificationAction", "OPEN_NOTIFICATION");
        intent.putExtra("isLongForm", true);
        intent.putExtra("notificationID", notificationID);
        intent.putExtra("articleID", articleID);
        intent.putExtra("articleURL", articleURL);
        intent.putExtra("firebaseNotificationID", firebaseNotificationID);

        return PendingIntent.getBroadcast(context, notificationID * 10 + code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Uses a "buttonAction" extra rather than "notificationAction" and carries no Firebase ID.
     * Example: for ID 1234, read, bookmark and share get codes 12341, 12342 and 12343, so the
     * buttons keep separate extras. FLAG_UPDATE_CURRENT refreshes the extras if a code is reused.
     */
    private PendingIntent createActionIntent(Context context, String action, int notificationID, String articleID, String articleTitle, String articleURL, int code) {

        Intent intent = new Intent(context, ActionReceiver.class);
        intent.putExtra("buttonAction", action);
        intent.putExtra("notificationID", notificationID);
        intent.putExtra("articleID", articleID);
        intent.putExtra("articleTitle", articleTitle);
        intent.putExtra("articleURL", articleURL);

        return PendingIntent.getBroadcast(context, notificationID * 10 + code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
