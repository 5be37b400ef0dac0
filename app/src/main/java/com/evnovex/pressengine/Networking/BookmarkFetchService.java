/*
 * Performs the same bookmark fetch as BookmarkFetchJobService, but as a plain intent service. It
 * answers through the ResultReceiver from the "Callback" extra with the same codes and keys.
 * onHandleIntent starts the file read and blocks the service's worker thread on a latch. The file
 * callback, and then the content service callback when there are ids, lead to send, which replies
 * and releases the latch. Id parsing is shared through the job service's package-level parseIds.
 */
package com.evnovex.pressengine.Networking;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.evnovex.pressengine.Global.Constants;
import com.evnovex.pressengine.Model.AsyncResponse;
import com.evnovex.pressengine.Model.BookmarkConnection;
import com.evnovex.pressengine.Model.FeedItems.FeedItem;
import com.evnovex.pressengine.Model.FeedItems.ListFeedItem;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The IntentService version of BookmarkFetchJobService, with the same steps and answers.
 */
public class BookmarkFetchService extends IntentService implements AsyncResponse, Callback<FeedItem> {

    /**
     * Per-request state, reset at the start of each onHandleIntent; the service handles intents
     * one at a time on its worker thread, so two requests never share these fields at once.
     */
    private ResultReceiver receiver;
    private Bundle returnBundle;
    private CountDownLatch done;

    public BookmarkFetchService() {
        super("BookmarkFetchService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is accepted (the platform can deliver one on restart); the request then
        // runs without a receiver and its answer goes nowhere.
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null && extras.containsKey("Callback")) {
            receiver = extras.getParcelable("Callback");
        }
        returnBundle = new Bundle();
        done = new CountDownLatch(1);
        // The answer comes back through taskFinished, so the wait below keeps onHandleIntent, and
        // with it the service, from finishing before the answer has been sent.
        BookmarkConnection.getInstance().retrieveBookmarks(this);
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void taskFinished(String savedBookmarks) {
        if (savedBookmarks == null || savedBookmarks.isEmpty()) {
            send(Constants.SERVICE.RESULT_BOOKMARK_ACTION_FAIL);
            return;
        }
        returnBundle.putString("savedBMs", savedBookmarks);
        // "[]" or "[ ]" gives no ids and an immediate success with an empty list; otherwise the
        // ids are posted and the response decides the answer.
        List<String> ids = BookmarkFetchJobService.parseIds(savedBookmarks);
        if (ids.isEmpty()) {
            returnBundle.putParcelable("savedItems", Parcels.wrap(new ListFeedItem()));
            send(Constants.SERVICE.RESULT_OK);
        } else {
            NetworkController.getInstance().requestSavedItems(new BookmarkPost(ids), this);
        }
    }

    @Override
    public void onResponse(Call<FeedItem> call, Response<FeedItem> response) {
        if (response.isSuccessful() && response.body() instanceof ListFeedItem) {
            returnBundle.putParcelable("savedItems", Parcels.wrap(response.body()));
            send(Constants.SERVICE.RESULT_OK);
        } else {
            send(Constants.SERVICE.RESULT_BOOKMARK_ACTION_FAIL);
        }
    }

    @Override
    public void onFailure(Call<FeedItem> call, Throwable t) {
        send(Constants.SERVICE.RESULT_BOOKMARK_ACTION_FAIL);
    }

    private void send(int resultCode) {
        if (receiver != null) {
            receiver.send(resultCode, returnBundle);
        }
        // Lets send return without error when no request has set up the latch yet.
        if (done != null) {
            done.countDown();
        }
    }
}
