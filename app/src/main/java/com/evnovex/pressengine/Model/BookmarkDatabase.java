/*
 * Holds the bookmarks as one string in memory, empty until updateDatabase sets it.
 */
package com.evnovex.pressengine.Model;

public class BookmarkDatabase {
    private String mBookmarks = "";

    BookmarkDatabase() {
    }

    public String getBookmarks() {
        return mBookmarks;
    }

    void updateDatabase(String bookmarks) {
        mBookmarks = bookmarks;
    }

}
