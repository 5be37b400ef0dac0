/*
 * Shows a notification for each incoming Firebase message unless the user has turned notifications
 * off in default shared preferences.
 */
package com.evnovex.pressengine.fcmMessaging;

import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;

import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Messaging.NotificationBuilder;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FcmMessageHandler extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(PhillyApplication.getInstance());
        // Defaults to true, so notifications appear until the preference is stored as false.
        boolean isNotificationsEnabled = sp.getBoolean("notification_enable_status", true);

        if (isNotificationsEnabled) {
            NotificationBuilder notificationBuilder = new NotificationBuilder();
            // Passes the data payload, the notification part and the message ID, so the builder
            // can use any of them.
            notificationBuilder.createSingleNotification(getApplicationContext(), remoteMessage.getData(), remoteMessage.getNotification(), remoteMessage.getMessageId());
        }
    }

}
