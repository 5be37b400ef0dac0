package com.evnovex.pressengine.Views.PhotoGalleryActivity;

/**
 * Interface for the Photo Fragment
 */
public interface PhotoFragView {
    /**
     * Both arguments come from the presenter for this page.
     */
    void displayPhoto(String photo, String caption);
}
