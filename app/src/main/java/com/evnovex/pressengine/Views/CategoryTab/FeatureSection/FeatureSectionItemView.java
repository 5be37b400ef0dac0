/*
 * Lets a presenter size a feature card and set its title and image.
 */
package com.evnovex.pressengine.Views.CategoryTab.FeatureSection;

public interface FeatureSectionItemView {

    void setCardLayout(int position, int itemCount);

    void displayCategoryTitle(String title);

    void displayBackground(String backgroundUrl);
}
