/*
 * Lets a presenter set the heading text and toggle-button text of a feed section header.
 */
package com.evnovex.pressengine.Views.HomeTab;

public interface HeaderItemView {

    void showHeadingTitle(String title);
    void showButtonTitle(String title);
}
