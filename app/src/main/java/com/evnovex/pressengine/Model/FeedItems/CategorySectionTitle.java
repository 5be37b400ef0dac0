/*
 * Carries one heading string as an ICategoryItem. isSection is its only flag that returns true,
 * which separates it from the section kinds that hold lists.
 */
package com.evnovex.pressengine.Model.FeedItems;

public class CategorySectionTitle implements ICategoryItem {
    private String title;

    public String getTitle() {
        return title;
    }

    public CategorySectionTitle(String title) {
        this.title = title;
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
        return true;
    }
}
