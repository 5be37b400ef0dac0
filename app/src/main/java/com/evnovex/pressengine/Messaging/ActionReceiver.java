/*
 * Handles taps on article notifications and on their read, bookmark and share buttons. A body tap
 * or the read button opens long-form articles that carry a URL in the internal web view; otherwise
 * it records a tap event and opens the article detail screen, or the home screen when no article
 * ID is present. Bookmarking passes a Drive-scoped API client to the data model controller, and
 * sharing opens a system chooser. Every path then cancels the tapped notification and the group
 * summary, if the notification service is available, and asks the system to close the notification
 * shade.
 */
package com.evnovex.pressengine.Messaging;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evnovex.pressengine.Global.FAEventManager;
import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.Model.DataModelController;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.BranchDeepLink;
import com.evnovex.pressengine.Views.MainActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;

public class ActionReceiver extends BroadcastReceiver {

    /**
     * Built on the first bookmark action and reused by later bookmark actions handled by this same
     * receiver instance.
     */
    private GoogleApiClient mGoogleApiClient;

    @Override
    public void onReceive(Context context, Intent intent) {
        String articleID;
        String firebaseNotificationId;
        String articleURL;

        // A non-empty notificationAction extra marks a tap on the notification body; otherwise the
        // buttonAction extra tells which button was pressed.
        if (!TextUtils.isEmpty(intent.getStringExtra("notificationAction"))) {
            articleID = intent.getStringExtra("articleID");
            firebaseNotificationId = intent.getStringExtra("firebaseNotificationID");
            articleURL = intent.getStringExtra("articleURL");
            // A long-form article without a URL falls through to the read action, so it still
            // opens in the app.
            if(intent.getBooleanExtra("isLongForm", false) && !TextUtils.isEmpty(articleURL)){
                openBrowserIntent(context, articleURL);
            }else {
                performReadAction(context, articleID, firebaseNotificationId);
            }
        } else {
            String buttonAction = intent.getStringExtra("buttonAction");
            // A buttonAction value matching none of the three names performs no action, but the
            // notification is still cancelled below.
            if (buttonAction.equals("readButtonAction")) {
                articleID = intent.getStringExtra("articleID");
                firebaseNotificationId = intent.getStringExtra("firebaseNotificationID");
                articleURL = intent.getStringExtra("articleURL");
                if(intent.getBooleanExtra("isLongForm", false) && !TextUtils.isEmpty(articleURL)){
                    openBrowserIntent(context, articleURL);
                }else {
                    performReadAction(context, articleID, firebaseNotificationId);
                }
            } else if (buttonAction.equals("bookmarkButtonAction")) {
                performBookmarkAction(context, intent.getStringExtra("articleID"));
            } else if (buttonAction.equals("shareButtonAction")){
                articleURL = intent.getStringExtra("articleURL");
                String articleTitle = intent.getStringExtra("articleTitle");
                performShareAction(context, articleTitle, articleURL);
            }
        }

        // Falls back to ID 1 when the extra is missing, so notification 1 is the one cancelled in
        // that case.
        int notificationID = intent.getIntExtra("notificationID", 1);

        NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(nMgr != null){
            nMgr.cancel(notificationID);
            // The summary is cancelled as well, so it does not stay behind once the grouped
            // notification is gone.
            nMgr.cancel(NotificationBuilder.SUMMARY_ID);
        }

        // close the notification shade
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void performReadAction(Context context, String articleID, String firebaseNotificationId) {

        FAEventManager fa = FAEventManager.getInstance();
        // A null or empty article ID is still recorded as a tap, with an empty ID, before the home
        // screen opens.
        if (TextUtils.isEmpty(articleID)) {
            fa.recordNotificationTapped("", firebaseNotificationId);
            startHomePage(context);
        } else {
            fa.recordNotificationTapped(articleID, firebaseNotificationId);
            startArticleDetailPage(context, articleID);
        }
    }

    private void openBrowserIntent(Context context, String articleURL){
        Utils.openInternalWebView(context, articleURL, true);
    }

    private void startArticleDetailPage(Context context, String articleID) {
        Intent readIntent = new Intent(context, BranchDeepLink.class);

        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromNotification", true);
        bundle.putString("articleID", articleID);

        readIntent.putExtras(bundle);
        // A receiver's context is not an activity, so starting an activity from it needs the
        // new-task flag.
        readIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(readIntent);
    }

    private void startHomePage(Context context) {
        Intent readIntent = new Intent(context, MainActivity.class);
        // Brings an existing app task to its root state rather than stacking MainActivity on top
        // of whatever screen was last open.
        readIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        readIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(readIntent);
    }

    private void performShareAction(Context context, String articleTitle, String articleURL) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The title goes in as the subject and the URL as the body text of a plain-text share.
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, articleTitle);
        sendIntent.putExtra(Intent.EXTRA_TEXT, articleURL);
        Intent shareIntent = Intent.createChooser(sendIntent, context.getString(R.string.share_this_article));
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(shareIntent);
    }

    private void performBookmarkAction(Context context, String articleID) {
        // The client is created lazily with the default account, app-folder and file scopes.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .useDefaultAccount()
                    .addApi(Drive.API)
                    .addScope(Drive.SCOPE_APPFOLDER)
                    .addScope(Drive.SCOPE_FILE)
                    .build();
        }
        DataModelController.getInstance().saveBookmark(context, articleID, mGoogleApiClient);
    }
}
