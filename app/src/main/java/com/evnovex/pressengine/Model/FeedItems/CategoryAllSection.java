/*
 * Wraps a list of CategoryItem for the "all" section. Every ICategoryItem flag returns false,
 * which sets it apart from the featured, most-read and title variants. The list reference is
 * stored as given.
 */
package com.evnovex.pressengine.Model.FeedItems;

import com.evnovex.pressengine.Model.CategoryItem;

import java.util.List;

public class CategoryAllSection implements ICategoryItem {
    private List<CategoryItem> categoryItemList;

    public List<CategoryItem> getCategoryItemList() {
        return categoryItemList;
    }

    public CategoryAllSection(List<CategoryItem> categoryItemList) {
        this.categoryItemList = categoryItemList;
    }

    @Override
    public boolean isFeatured() {
        return false;
    }

    @Override
    public boolean isMostRead() {
        return false;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}
