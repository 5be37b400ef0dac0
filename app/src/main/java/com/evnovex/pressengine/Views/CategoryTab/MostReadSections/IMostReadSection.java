package com.evnovex.pressengine.Views.CategoryTab.MostReadSections;

/**
 * View side of a single most-read card, driven by MostReadSectionPresenter.
 */
public interface IMostReadSection {
    void displayCategoryTitle(String categoryTitle);
    /**
     * The card's position in the section and the section's item count, in that order.
     */
    void setCardLayout(int position, int itemCount);
}
