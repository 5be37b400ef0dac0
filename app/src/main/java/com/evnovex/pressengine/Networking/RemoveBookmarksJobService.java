package com.evnovex.pressengine.Networking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.text.TextUtils;

import com.evnovex.pressengine.Global.Constants;
import com.evnovex.pressengine.Model.AsyncResponse;
import com.evnovex.pressengine.Model.BookmarkConnection;
import com.evnovex.pressengine.Model.CacheUtils;
import com.evnovex.pressengine.Model.CategoryItem;
import com.evnovex.pressengine.Model.ListTopics;
import com.evnovex.pressengine.R;

import org.parceler.Parcels;

/**
 * Removes bookmarks and reports the refreshed saved list, or a failure code, to the caller's
 * receiver.
 */
public class RemoveBookmarksJobService extends JobIntentService implements AsyncResponse {
    /**
     * Bundle to be returned to the waiting class.
     */
    private Bundle returnBundle;
    private ResultReceiver receiver;
    private String returnMessage;

    /**
     * Kept distinct from the 202 used by DataRequestJobServiceHomeFeed.
     */
    private static final int JOB_ID = 203;

    /**
     * Creates the bundle and message that are passed back to the UI.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        returnBundle = new Bundle();
        returnMessage = "";
    }

    static public void enqueueWork(Context context, Intent work) {
        enqueueWork(context, RemoveBookmarksJobService.class, JOB_ID, work);
    }

    /**
     * Method called on handle of the JobIntentService and will determine what action to perform based on intent passed
     * and sends back the response to the callback passed in the response
     *
     * @param intent Intent with data
     */
    protected void onHandleWork(@NonNull Intent intent) {
        ResultReceiver callback = null;
        Bundle extras = intent.getExtras();

        String iDs = "";

        if (extras != null) {

            //get callback so it can be accessed later for network result
            if (extras.containsKey("Callback")) {
                callback = extras.getParcelable("Callback");
                // The receiver is captured for this job because the network result arrives later,
                // outside this method. If no "Callback" extra is given, the result handler throws
                // on the null receiver.
                receiver = callback;
            }

            if (extras.containsKey("IDs")) {
                iDs = extras.getString("IDs");
            }
        }

        returnMessage = getString(R.string.bookmark_removed);
        // IDs are comma-separated. More than one id selects the plural message, so for example
        // "a,b" gives "bookmarks removed".
        if (iDs != null && iDs.split(",").length > 1) {
            returnMessage = getString(R.string.bookmarks_removed);
        }

        //returns CategoryItem to be able to update when the home page is updated
        ListTopics topics = new ListTopics();
        // The home-feed category is returned so the receiver can refresh that page afterward.
        CategoryItem homeFeed = topics.getCategoryItemList().get(ListTopics.HOME_FEED);
        returnBundle = new Bundle();
        returnBundle.putParcelable("requestedCategory", Parcels.wrap(homeFeed));

        final Bundle jobBundle = returnBundle;
        final ResultReceiver jobReceiver = callback;
        final String jobMessage = returnMessage;
        BookmarkConnection.getInstance().removeBookmarks(iDs, new AsyncResponse() {
            @Override
            public void taskFinished(String result) {
                sendResult(result, jobReceiver, jobBundle, jobMessage);
            }
        });
    }

    /**
     * Saved Bookmarks with the latest status of saved items if saved items need to be updated.
     * @param result Latest retrieval of saved item of the user.
     */
    @Override
    public void taskFinished(String result) {
        sendResult(result, receiver, returnBundle, returnMessage);
    }

    private void sendResult(String result, ResultReceiver target, Bundle bundle, String message) {
        // An empty result is treated as failure: temporary bookmarks are cleared and code 4 is
        // sent. Otherwise code 1 carries the saved list and the message.
        if (TextUtils.isEmpty(result)) {
            CacheUtils.getInstance().clearTemporayBookmarkedArticles();
            target.send(Constants.SERVICE.RESULT_BOOKMARK_ACTION_FAIL, bundle);
        } else {
            CacheUtils.getInstance().removeArticleInCache();

            bundle.putString("savedBMs", result);
            bundle.putString("message", message);
            target.send(Constants.SERVICE.RESULT_OK, bundle);
        }
    }
}
