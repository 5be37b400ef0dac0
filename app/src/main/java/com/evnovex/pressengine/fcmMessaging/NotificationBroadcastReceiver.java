/*
 * A broadcast receiver whose onReceive ignores every intent it receives.
 */
package com.evnovex.pressengine.fcmMessaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
