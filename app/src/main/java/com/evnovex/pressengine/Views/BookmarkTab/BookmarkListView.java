package com.evnovex.pressengine.Views.BookmarkTab;

import android.content.Context;

import com.evnovex.pressengine.Model.FeedItems.Article;

import java.util.List;

/**
 * Calls the bookmark list presenter makes on the screen that shows the list.
 */
public interface BookmarkListView {
    /**
     * Start progress spinner
     */
    void startSpinner();

    /**
     * Stop progress spinner
     */
    void stopSpinner();

    /**
     * Show a list of bookmarks
     * @param bmItemsList
     */
    void showBookmarks(List<Article> bmItemsList);

    /**
     * Remove existing views that are created specifically for edit mode
     */

    void toggleEditMode();

    /**
     * Make the necessary actions to allow edit action mode
     */
    void startEditMode();

    /**
     * Disables swipe refresh function
     */
    void disableSwipeRefresh();

    /**
     * Enables refresh function
     */
    void enableSwipeRefresh();

    /**
     * Shows a toast Message
     * @param message
     */
    void showToastMessage(String message);

    /**
     * Gets the current view used
     * @return
     */
    Context getViewContext();
}
