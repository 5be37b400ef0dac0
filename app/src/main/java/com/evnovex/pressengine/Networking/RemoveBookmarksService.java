package com.evnovex.pressengine.Networking;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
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
 * This is the IntentService version of RemoveBookmarksJobService, with the same flow and result
 * codes.
 */
public class RemoveBookmarksService extends IntentService implements AsyncResponse {
    /**
     * Bundle to be returned to the waiting class.
     */
    private Bundle returnBundle;
    private ResultReceiver receiver;
    private String returnMessage;

    /**
     * Default Constructor.
     */
    public RemoveBookmarksService() {
        super("Default");
    }

    /**
     * Creates the bundle and message that are passed back to the UI.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        returnBundle = new Bundle();
        returnMessage = "";
    }

    /**
     * Method called on handle of the IntentService and will determine what action to perform based on intent passed
     * and sends back the response to the callback passed in the response
     *
     * @param intent Intent with data
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver callback = null;
        Bundle extras = intent.getExtras();
        returnBundle = new Bundle();

        String iDs = "";

        if (extras != null) {

            //get callback so it can be accessed later for network result
            if (extras.containsKey("Callback")) {
                callback = extras.getParcelable("Callback");
                // The receiver is kept for taskFinished. A missing "Callback" extra leaves it
                // null.
                receiver = callback;
            }

            if (extras.containsKey("IDs")) {
                iDs = extras.getString("IDs");
            }
        }

        returnMessage = getString(R.string.bookmark_removed);
        // IDs are comma-separated. More than one id, for example "a,b", selects the plural
        // message.
        if (iDs != null && iDs.split(",").length > 1) {
            returnMessage = getString(R.string.bookmarks_removed);
        }

        //returns CategoryItem to be able to update when the home page is updated
        ListTopics topics = new ListTopics();
        // The home-feed category is returned so the receiver can refresh that page.
        CategoryItem homeFeed = topics.getCategoryItemList().get(ListTopics.HOME_FEED);
        returnBundle.putParcelable("requestedCategory", Parcels.wrap(homeFeed));

        final ResultReceiver requestReceiver = callback;
        final Bundle requestBundle = returnBundle;
        final String requestMessage = returnMessage;
        BookmarkConnection.getInstance().removeBookmarks(iDs, new AsyncResponse() {
            @Override
            public void taskFinished(String result) {
                sendResult(result, requestReceiver, requestBundle, requestMessage);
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
        // An empty result is sent as code 4 after clearing temporary bookmarks. Anything else is
        // sent as code 1 with the saved list and the message.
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
