package com.evnovex.pressengine.Networking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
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
 * Runs one home-feed, article or bookmark request on the job thread and blocks on a latch until
 * every callback has reported, then sends a single result through the caller's ResultReceiver.
 */
public class DataRequestJobServiceHomeFeed extends JobIntentService implements Callback<FeedItem>, AsyncResponse {

    /**
     * Enqueues work for this service.
     * @param context apps context
     * @param work intent with data specific to the work to be done
     */
    static public void enqueueWork(Context context, Intent work) {
        // JOB_ID must stay the same for every enqueue of this class and must differ from other job
        // services, such as 203 in RemoveBookmarksJobService.
        enqueueWork(context, DataRequestJobServiceHomeFeed.class, JOB_ID, work);
    }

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
     * Kept distinct from RemoveBookmarksJobService's 203, because JobIntentService treats equal
     * ids as the same job.
     */
    private static final int JOB_ID = 202;


    /**
     * Method called when service is created and creates the bundle that is to be passed back to the UI.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        returnBundle = new Bundle();
    }

    /**
     * Method called on handle of the JobIntentService and will determine what action to perform based on intent passed
     * and sends back the response to the callback passed in the response
     *
     * @param work Intent with data
     */
    protected void onHandleWork(@NonNull Intent work) {
        String articleId = null;
        // One service instance may handle several intents: each starts from a clean result.
        returnBundle = new Bundle();
        isRequestArticleBody = false;
        latch = null;

        if (work != null && work.getExtras() != null) {
            Bundle extras = work.getExtras();

            ResultReceiver callback = null;
            CategoryItem categoryItem = null;
            if (extras != null) {
                if (extras.containsKey("RequestCategory")) {
                    // The category arrives wrapped by Parceler and has to be unwrapped before use.
                    // It is wrapped again when it is put in the return bundle.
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

            // The latch count must equal the number of callbacks that will count down. A lower
            // count sends early, and a higher one blocks the thread forever.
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
                    // This blocks the work thread until every expected callback has counted down.
                    // With no timeout, a callback that never fires blocks it permanently.
                    latch.await();

                    if (callback != null) {
                        // The result code tells the receiver what the bundle holds: 3 is an
                        // article body, 1 is a category feed and 2 is everything else.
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
                // When interrupted, nothing is sent to the callback.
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
        // A cancelled call still has to release the latch, or onHandleWork never returns. The
        // count check keeps a second release from going below zero.
        if (call.isCanceled()) {
            //if call is canceled and latch count is greater than 0 than countdown latch
            if (latch.getCount() > 0) {
                latch.countDown();
            }
            return;
        }

        // Each branch must count down exactly once. A non-401 error counts down through onFailure
        // instead.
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
        latch.countDown();
    }

    /**
     * Saved Bookmarks with the latest status of saved items if saved items need to be updated.
     * @param result Latest retrieval of saved item of the user.
     */
    @Override
    public void taskFinished(String result) {
        returnBundle.putString("savedBMs", result);
        // This is the bookmark half of the two-count latch.
        latch.countDown();
    }

    //Need to add to implement retry policy
    protected boolean shouldRetry() {
        // This allows 5 retries and then resets the counter to 5 for the next sequence. It is not
        // called anywhere in this class.
        if (retryCounter > 0) {
            retryCounter--;
            return true;
        }
        retryCounter = 5;
        return false;
    }
}
