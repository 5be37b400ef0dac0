/*
 * Wraps the category list for subscribers; the list is stored as given, not copied, so later
 * changes by its producer show through.
 */
package com.evnovex.pressengine.Events;

import com.evnovex.pressengine.Model.CategoryItem;

import java.util.List;

/**
 * The category list arrived from the content service.
 */
public class CategoryResponseEvent {

    private final List<CategoryItem> categories;

    public CategoryResponseEvent(List<CategoryItem> categories) {
        this.categories = categories;
    }

    public List<CategoryItem> getCategories() {
        return categories;
    }
}
