package com.evnovex.pressengine.Views.CategoryTab;

import android.content.Context;

import com.evnovex.pressengine.Model.CategoryItem;

import java.util.List;

/**
 * Callbacks the category list presenter uses to obtain a context, toggle the spinner and deliver
 * categories.
 */
public interface CategoryListView {
    Context getViewContext();
    void startSpinner();
    void stopSpinner();
    void showCategoryItems(List<CategoryItem> categoryItems);
}
