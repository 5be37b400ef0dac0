package com.evnovex.pressengine.Networking;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.evnovex.pressengine.Global.Constants;
import com.evnovex.pressengine.Global.PrefsDebugModeManager;
import com.evnovex.pressengine.Model.AsyncResponse;
import com.evnovex.pressengine.Model.BookmarkConnection;
import com.evnovex.pressengine.Model.CategoryItem;
import com.evnovex.pressengine.Model.FeedItems.FeedItem;
import com.evnovex.pressengine.Model.StorageManager;

import java.util.concurrent.CountDownLatch;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This is the IntentService version of DataRequestJobServiceHomeFeed with the same
 * latch-and-receiver flow. Work runs one intent at a time on the worker thread.
 */
public class DataRequestServiceHomeFeed extends IntentService implements Callback<FeedItem>, AsyncResponse {

    /**
     * String that is used to generate a tag for logging.
     */
    private String TAG = this.getClass().toString();
    /**
     * Bundle to be returned to the waiting class.
     */
    private Bundle returnBundle;

    /**
     * Int that keeps track of how many retries are left before saying the data is not available.
     */
    private int retryCounter = 5;

    /**
     * This starts off as false and set to true if it is there is a request to return the specific body.
     */
    boolean isRequestArticleBody = false;

    /**
     * Default Constructor.
     */
    public DataRequestServiceHomeFeed() {
        // IntentService needs a worker thread name, and the system instantiates the service
        // through this no-argument constructor.
        super("Default");
    }

    /**
     * Constructor with a custom worker thread name.
     *
     * @param name used to created worker thread.
     */
    public DataRequestServiceHomeFeed(String name) {
        super(name);
    }

    /**
     * Method called when service is created and creates the bundle that is to be passed back to the UI.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        returnBundle = new Bundle();
    }

    /**
     * Method called on handle of the IntentService and will determine what action to perform based on intent passed
     * and sends back the response to the callback passed in the response
     *
     * @param intent Intent with data
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        String articleId = null;
        // One service instance may handle several intents: each starts from a clean result.
        returnBundle = new Bundle();
        isRequestArticleBody = false;
        latch = null;

        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();

            ResultReceiver callback = null;
            CategoryItem categoryItem = null;
            if (extras != null) {
                if (extras.containsKey("RequestCategory")) {
                    // The category arrives wrapped by Parceler and has to be unwrapped before use.
                    categoryItem = Parcels.unwrap(extras.getParcelable("RequestCategory"));
                    if (categoryItem != null) {
                        //sets bundle
                        returnBundle.putParcelable("requestedCategory", Parcels.wrap(categoryItem));

                        //in debug mode the home feed is requested from the debug base url
                        if (PrefsDebugModeManager.getInstance().isDebugModeEnable() && TextUtils.equals(categoryItem.getTitle(), "Latest Headlines")) {
                            // The override only applies to the category titled exactly "Latest
                            // Headlines". The base URL preference is expected to end with a slash.
                            categoryItem.setUrl(PrefsDebugModeManager.getInstance().getBaseUrlPreference() + "api/v4/philly/home");
                        }
                    }
                }

                //get callback so it can be accessed later for network result
                if (extras.containsKey("Callback")) {
                    callback = extras.getParcelable("Callback");
                }
                if (extras.containsKey("RequestedArticle")) {
                    // An article id takes priority over a category, because the branch below
                    // checks articleId first.
                    articleId = extras.getString("RequestedArticle");
                    if (extras.containsKey("IsForDebugMode")) {
                        boolean result = extras.getBoolean("IsForDebugMode");
                        returnBundle.putBoolean("isForDebugMode", result);
                    }
                }

                if (extras.containsKey("RequestedArticleBody")) {
                    isRequestArticleBody = extras.getBoolean("RequestedArticleBody");
                }
            }

            // The latch count must equal the number of callbacks that will count down, or sending
            // happens early or never.
            if (articleId != null) {
                //if it is a request for a sole article
                latch = new CountDownLatch(1);
                NetworkController.getInstance().requestArticleBody(articleId, this);

            } else if (categoryItem != null) {
                //is a request for the home page or an update on saved items
                if (!(new StorageManager().getFileName(getApplicationContext()).equals(""))) {
                    //if there is a previous list request both
                    latch = new CountDownLatch(2);

                    NetworkController.getInstance().requestDataFeed(categoryItem, this);
                    BookmarkConnection.getInstance().retrieveBookmarks(this);
                } else {
                    //if there is no savedBookmark file, than only request to update the homepage feed
                    latch = new CountDownLatch(1);
                    NetworkController.getInstance().requestDataFeed(categoryItem, this);
                }
            }

            try {
                if (latch != null) {
                    // This blocks the worker thread until every expected callback has counted
                    // down, with no timeout.
                    latch.await();

                    if (callback != null) {
                        // Result codes: 3 is an article body, 1 is a category feed and 2 is
                        // everything else.
                        if (isRequestArticleBody) {
                            //for specific requesting of article body or article share
                            callback.send(Constants.SERVICE.RESULT_ARTICLE_BODY, returnBundle);
                        } else if (categoryItem != null) {
                            //for homepage
                            callback.send(Constants.SERVICE.RESULT_OK, returnBundle);
                        } else  {
                            //for request to received saved items
                            callback.send(Constants.SERVICE.RESULT_OK_SINGLE, returnBundle);
                        }
                    }
                }
            } catch (InterruptedException error) {
                Log.e("Philly", "DataRequestServiceHomeFeed "+error.getLocalizedMessage());
            }
        }
    }

    /**
     * Countdown latch which decrements when an answer to the request is return.
     */
    private CountDownLatch latch;

    /**
     * The response from the FeedItem request.
     * @param call The call to the success.
     * @param response Response from retrofit with returned FeedItem built on FeedItem.java
     */
    @Override
    public void onResponse(Call<FeedItem> call, Response<FeedItem> response) {
        // A cancelled call still releases the latch so the worker thread can finish. The count
        // check avoids releasing it twice.
        if (call.isCanceled()) {
            //if call is canceled and latch count is greater than 0 than countdown latch
            if (latch.getCount() > 0) {
                latch.countDown();
            }
            return;
        }

        // Each branch must count down exactly once. A non-401 error counts down through onFailure.
        if (response.isSuccessful()) {
            //successfully return response
            returnBundle.putParcelable("feedItems", Parcels.wrap(response.body()));
            latch.countDown();
        } else if (response.code() == Constants.RESPONSE_CODE.INVALID_TOKEN) {
            //this is when user is unathorized
            returnBundle.putParcelable("authorization_error", null);
            latch.countDown();
        } else {
            //if response is not successful, use onFailure to update latch and display error to user
            onFailure(call, new Throwable("Response came back a success but was invalid"));
        }
    }

    /**
     * The response from the FeedItem request.
     * @param call The call to the on failure.
     * @param t the error thrown by retrofit
     */
    @Override
    public void onFailure(Call<FeedItem> call, Throwable t) {
        if (call.isCanceled()) {
            //if call is canceled and latch count is greater than 0 than countdown latch
            if (latch.getCount() > 0) {
                latch.countDown();
            }
            return;
        }

        //failure no retry unless shouldRetry as added into a retry policy
        returnBundle.putParcelable("error", null);
        // Every non-cancelled failure ends the wait and leaves an "error" key in the bundle.
        latch.countDown();
    }

    /**
     * Saved Bookmarks with the latest status of saved items if saved items need to be updated.
     * @param result Latest retrieval of saved item of the user.
     */
    @Override
    public void taskFinished(String result) {
        returnBundle.putString("savedBMs", result);
        latch.countDown();
    }

    //Need to add to implement retry policy
    protected boolean shouldRetry() {
        // This allows 5 retries and then resets the counter to 5. It is not called anywhere in
        // this class.
        if (retryCounter > 0) {
            retryCounter--;
            return true;
        }
        retryCounter = 5;
        return false;
    }
}
