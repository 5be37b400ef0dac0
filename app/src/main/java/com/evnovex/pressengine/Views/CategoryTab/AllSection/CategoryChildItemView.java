/*
 * Lets a presenter set the title shown on a child category row.
 */
package com.evnovex.pressengine.Views.CategoryTab.AllSection;

public interface CategoryChildItemView {
    void displayCategoryTitle(String title);
}
