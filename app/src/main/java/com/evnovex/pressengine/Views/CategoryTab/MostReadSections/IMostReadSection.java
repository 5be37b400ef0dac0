package com.evnovex.pressengine.Views.CategoryTab.MostReadSections;

/**
 * View side of a single most-read card, driven by MostReadSectionPresenter.
 */
public interface IMostReadSection {
    void displayCategoryTitle(String categoryTitle);
    /**
     * The implementation names these parameters in the order height, width.
     */
    void setCardLayout(int width, int height);
}
