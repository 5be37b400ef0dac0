/*
 * Runs the bookmark fetch as queued background work and keeps the worker thread blocked until an
 * answer is sent. onHandleWork takes the ResultReceiver from the "Callback" extra, starts the read
 * of the bookmark file and waits on a one-count latch. taskFinished parses the ids and either
 * answers at once or posts them to the content service, and then onResponse or onFailure answers.
 * Every path ends in send, which replies through the receiver if there is one and releases the
 * latch, so the job ends only after an answer.
 */
package com.evnovex.pressengine.Networking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.evnovex.pressengine.Global.Constants;
import com.evnovex.pressengine.Model.AsyncResponse;
import com.evnovex.pressengine.Model.BookmarkConnection;
import com.evnovex.pressengine.Model.FeedItems.FeedItem;
import com.evnovex.pressengine.Model.FeedItems.ListFeedItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the user's bookmarks: the saved ids from the bookmark file, then those articles from the
 * content service. Answers code 1 with "savedBMs" (the ids as stored) and "savedItems" (the
 * articles), or code 4 when either step fails.
 */
public class BookmarkFetchJobService extends JobIntentService implements AsyncResponse, Callback<FeedItem> {

    /**
     * Distinct from the other job services (202, 203, 205).
     */
    private static final int JOB_ID = 204;

    /**
     * Per-job state: onHandleWork resets all three before each fetch, and the callbacks fill
     * returnBundle and count down done.
     */
    private ResultReceiver receiver;
    private Bundle returnBundle;
    private CountDownLatch done;

    /**
     * Queues the work under JOB_ID; the intent's "Callback" extra carries the ResultReceiver that
     * receives the answer.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, BookmarkFetchJobService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent work) {
        Bundle extras = work.getExtras();
        if (extras != null && extras.containsKey("Callback")) {
            receiver = extras.getParcelable("Callback");
        }
        returnBundle = new Bundle();
        // A fresh latch for each job; onHandleWork must not return before the asynchronous
        // callbacks have answered, since returning marks the work as finished.
        done = new CountDownLatch(1);
        BookmarkConnection.getInstance().retrieveBookmarks(this);
        try {
            done.await();
        } catch (InterruptedException e) {
            // An interrupt ends the wait early, and the thread's interrupt flag is set again for
            // the caller.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The bookmark file's contents, "[id1,id2]"; null or "" when it could not be read.
     */
    @Override
    public void taskFinished(String savedBookmarks) {
        if (savedBookmarks == null || savedBookmarks.isEmpty()) {
            send(Constants.SERVICE.RESULT_BOOKMARK_ACTION_FAIL);
            return;
        }
        // The raw string goes back as read, next to the articles, so the caller receives both.
        returnBundle.putString("savedBMs", savedBookmarks);
        List<String> ids = parseIds(savedBookmarks);
        // No ids, as for "[]", means nothing to request, so an empty list is answered as success
        // with no network call.
        if (ids.isEmpty()) {
            returnBundle.putParcelable("savedItems", Parcels.wrap(new ListFeedItem()));
            send(Constants.SERVICE.RESULT_OK);
        } else {
            NetworkController.getInstance().requestSavedItems(new BookmarkPost(ids), this);
        }
    }

    @Override
    public void onResponse(Call<FeedItem> call, Response<FeedItem> response) {
        // Only a list body counts; a successful response carrying any other FeedItem type is
        // answered as a failure.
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

    /**
     * The latch is counted down even without a receiver, so a job queued without "Callback" still
     * ends.
     */
    private void send(int resultCode) {
        if (receiver != null) {
            receiver.send(resultCode, returnBundle);
        }
        done.countDown();
    }

    /**
     * "[12, 34]" gives 12 and 34.
     */
    static List<String> parseIds(String savedBookmarks) {
        List<String> ids = new ArrayList<>();
        // Brackets are stripped, the rest is split on commas and each piece is trimmed. Blank
        // pieces are dropped, so "[,7 ]" gives only 7 and "[]" gives none. Ids stay strings and
        // are not checked to be numbers.
        for (String id : savedBookmarks.replace("[", "").replace("]", "").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }
}
