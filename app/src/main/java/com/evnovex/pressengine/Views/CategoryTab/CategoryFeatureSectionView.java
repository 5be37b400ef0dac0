/*
 * Callback through which a row receives the items for the featured block.
 */
package com.evnovex.pressengine.Views.CategoryTab;

import com.evnovex.pressengine.Model.CategoryItem;

import java.util.List;

public interface CategoryFeatureSectionView {

    void displayFeatureSection(List<CategoryItem> categoryItems);
}
