/*
 * Lets a presenter set a parent row's title and expandable state.
 */
package com.evnovex.pressengine.Views.CategoryTab.AllSection;

public interface CategoryParentItemView {
    void displayCategoryTitle(String title);

    void displayExpandableList(boolean isExpandable);
}
