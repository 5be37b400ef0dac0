package com.evnovex.pressengine.Views.BookmarkTab;

/**
 * Contract the bookmark presenter uses to drive a single bookmark row.
 */
public interface BMItemView {

    /**
     * Notify adapter of Edit Mode
     */
    void notifyAdapterOfEditMode();

    /**
     * Flip between background color
     */
    void toggleMode(int mode);

    /**
     * Show check icon
     */
    void setSelected();

    /**
     * Clear checkmark icon
     */
    void setUnselected();

    /**
     * Show checkbox
     */
    void showCheckBox();

    /**
     * Hide checkbox
     */
    void hideCheckBox();

    /**
     * Show Action menu for bookmarks
     */
    void showActionButton();

    /**
     * Hide Action menu for Bookmarks
     */
    void hideActionButton();

    /**
     * Change the background color of the card view
     * @param colorId
     */
    void changeCardBackground(int colorId);

    /**
     * Displays the title of the Bookmark
     * @param title
     */
    void displayBookmarkTitle(String title);

    /**
     * Displays the date added of the Bookmark
     * @param date
     */
    void displayBookmarkDate(long date);

    /**
     * Show menu when manage bookmark button is pressed
     */
    void showActionMenu();
}
