/*
 * Saves one article as a bookmark off the main thread. enqueueWork schedules the intent under a
 * fixed job id. onHandleWork reads the Callback receiver and the ID extras and asks
 * BookmarkConnection to save that id. deliverResult then turns the reported string into a fail or
 * OK code for the receiver, and it updates the article cache in both cases.
 */
package com.evnovex.pressengine.Networking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.evnovex.pressengine.Global.Constants;
import com.evnovex.pressengine.Global.SharedPreferencesManager;
import com.evnovex.pressengine.Model.AsyncResponse;
import com.evnovex.pressengine.Model.BookmarkConnection;
import com.evnovex.pressengine.Model.CacheUtils;
import com.evnovex.pressengine.R;

/**
 * This {@link JobIntentService} subclass asks the {@link BookmarkConnection} to save a
 * bookmark and reports the result through the {@link ResultReceiver} passed in the
 * intent extras.
 */
public class SaveBookmarkJobService extends JobIntentService implements AsyncResponse
{
    /**
     * The same id is passed on every enqueue, and JobIntentService expects one consistent id for
     * each service class.
     */
    private static final int JOB_ID = 205;

    private ResultReceiver receiver;
    private String returnMessage;
    private Bundle returnBundle = new Bundle();

    public static void enqueueWork(Context context, Intent work)
    {
        enqueueWork(context, SaveBookmarkJobService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent)
    {
        String articleID = "";
        Bundle extras = intent.getExtras();
        if(extras!=null)
        {
            if(extras.containsKey("Callback")) {
                receiver = extras.getParcelable("Callback");
            }
            if(extras.containsKey("ID")) articleID = extras.getString("ID");
        }

        // Resolved before the save starts so deliverResult can put it in the bundle when the save
        // succeeds.
        returnMessage = getString(R.string.bookmark_added);

        // Copied into a final local so the anonymous callback captures the receiver read from this
        // intent.
        final ResultReceiver callback = receiver;
        BookmarkConnection.getInstance().saveBookmark(articleID, new AsyncResponse()
        {
            @Override
            public void taskFinished(String result)
            {
                deliverResult(result, callback);
            }
        });
    }

    @Override
    public void taskFinished(String result)
    {
        // Uses the receiver field, which holds whatever the most recently handled intent supplied.
        deliverResult(result, receiver);
    }

    /**
     * Only a result equal to the fail string resource counts as failure, and any other string is
     * treated as success. On success the bookmark account is marked as chosen and the message is
     * added before RESULT_OK is sent.
     */
    private void deliverResult(String result, ResultReceiver callback)
    {
        //populate with a bookmarked flag account and alert the user that it was saved.
        if(result.compareTo(getString(R.string.fail)) == 0)
        {
            CacheUtils.getInstance().clearTemporayBookmarkedArticles();
            callback.send(Constants.SERVICE.RESULT_BOOKMARK_ACTION_FAIL, returnBundle);
        }
        else
        {
            //retrieve all the temp articles, re-save the items
            CacheUtils.getInstance().addArticleToCache();
            SharedPreferencesManager.getInstance().setBookmarkAccountChosen(true);

            returnBundle.putString("message", returnMessage);
            callback.send(Constants.SERVICE.RESULT_OK, returnBundle);
        }

    }
}
