/*
 * Wraps a list of CategoryItem as the most-read section. Only isMostRead returns true, which lets
 * flag checks tell it apart from the other ICategoryItem kinds. The list is kept as passed, not
 * copied.
 */
package com.evnovex.pressengine.Model.FeedItems;

import com.evnovex.pressengine.Model.CategoryItem;

import java.util.List;

public class CategoryMostReadSection implements ICategoryItem {
    private List<CategoryItem> categoryItemList;

    public CategoryMostReadSection(List<CategoryItem> categoryItemList) {
        this.categoryItemList = categoryItemList;
    }

    public List<CategoryItem> getCategoryItemList() {
        return categoryItemList;
    }

    @Override
    public boolean isFeatured() {
        return false;
    }

    @Override
    public boolean isMostRead() {
        return true;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}
