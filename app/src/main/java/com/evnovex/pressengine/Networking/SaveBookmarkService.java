package com.evnovex.pressengine.Networking;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.evnovex.pressengine.Global.Constants;
import com.evnovex.pressengine.Global.SharedPreferencesManager;
import com.evnovex.pressengine.Model.AsyncResponse;
import com.evnovex.pressengine.Model.BookmarkConnection;
import com.evnovex.pressengine.Model.CacheUtils;
import com.evnovex.pressengine.R;

/**
 * This {@link IntentService} subclass asks the {@link BookmarkConnection} to save a
 * bookmark and reports the result through the {@link ResultReceiver} passed in the
 * intent extras.
 */

public class SaveBookmarkService extends IntentService implements AsyncResponse
{
    private ResultReceiver receiver;
    private String returnMessage;
    private Bundle returnBundle = new Bundle();

    /**
     * IntentService needs a worker thread name, which is passed here.
     */
    public SaveBookmarkService()
    {
        super("Default");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        String articleID= "";
        Bundle extras = intent.getExtras();
        if(extras!=null)
        {
            if(extras.containsKey("Callback")) {
                // Without a "Callback" extra, receiver stays null and taskFinished will throw when
                // it sends the result.
                receiver = extras.getParcelable("Callback");
            }
            if(extras.containsKey("ID")) articleID = extras.getString("ID");
        }

        returnMessage = getString(R.string.bookmark_added);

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

    /**
     * Result code 4 reports failure with an empty bundle, and 1 reports success with the "message"
     * string.
     */
    @Override
    public void taskFinished(String result)
    {
        deliverResult(result, receiver);
    }

    private void deliverResult(String result, ResultReceiver callback)
    {
        //populate with a bookmarked flag account and alert the user that it was saved.
        if(result.compareTo(getString(R.string.fail)) == 0)
        {
            // On failure the temporarily bookmarked articles are dropped instead of being added to
            // the cache.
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
