/*
 * Singleton that starts one Drive bookmark task per request, and every task shares the
 * GoogleApiClient given through registerClient. Until registerClient is called, tasks get a null
 * client and yield null. Each request gets a fresh CountDownLatch of 1 that its task waits on
 * while connecting. Save and remove first count down the previous latch, so a task still waiting
 * for its connection is released.
 */
package com.evnovex.pressengine.Model;

import com.evnovex.pressengine.Global.PhillyApplication;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.concurrent.CountDownLatch;

public class BookmarkConnection implements RemoteBMConnection {

    public static BookmarkConnection instance;
    private GoogleApiClient mGoogleApiClient;
    private CountDownLatch latch;

    private BookmarkConnection() {
        PhillyApplication.eventBus.register(this);
    }

    public static synchronized BookmarkConnection getInstance() {
        if (instance == null)
            instance = new BookmarkConnection();
        return instance;
    }

    /**
     * Releasing the latch lets the waiting task continue; if it is still not connected, it
     * disconnects and yields null.
     */
    public void cancelTask() {
        if (latch != null)
            latch.countDown();
    }


    @Override
    public void removeBookmarks(String id, AsyncResponse callBack) {
        this.cancelTask();
        latch = new CountDownLatch(1);
        RemoveBookmarkTask task = new RemoveBookmarkTask(mGoogleApiClient, latch);
        task.registerObserver(callBack);
        task.execute(id);

    }

    @Override
    public void saveBookmark(String parsedArticle, AsyncResponse callBack) {
        this.cancelTask();
        latch = new CountDownLatch(1);
        SaveBookmarkTask task = new SaveBookmarkTask(mGoogleApiClient, latch);
        task.registerObserver(callBack);
        task.execute(parsedArticle);


    }

    @Override
    public void retrieveBookmarks(AsyncResponse callBack) {
        // No cancelTask here, so an earlier waiting task keeps its own latch, but the field now
        // points at the new one and a later cancelTask releases only this task.
        latch = new CountDownLatch(1);
        RetrieveBMsTask task = new RetrieveBMsTask(mGoogleApiClient, latch);
        task.registerObserver(callBack);
        task.execute();

    }

    @Override
    public void registerClient(GoogleApiClient client) {
        this.mGoogleApiClient = client;
    }
}
