package com.evnovex.pressengine.Model;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Operations of the saved bookmarks storage.
 *
 */
public interface RemoteBMConnection {

    /**
     * Supplies the API client that the other operations use.
     */
    void registerClient(GoogleApiClient client);

    //These Methods Report Their Result To The Observer
    void removeBookmarks(String bookmarks, AsyncResponse observer);

    /**
     * The stored JSON array string is passed to the observer.
     */
    void retrieveBookmarks(AsyncResponse observer);

    void saveBookmark(String bookmark, AsyncResponse observer);
}
