/*
 * Callback through which a row receives the items to show as the all-sections list.
 */
package com.evnovex.pressengine.Views.CategoryTab;

import com.evnovex.pressengine.Model.CategoryItem;

import java.util.List;

public interface CategoryAllSectionView {

    void displayExpendableList(List<CategoryItem> categoryItems);
}
