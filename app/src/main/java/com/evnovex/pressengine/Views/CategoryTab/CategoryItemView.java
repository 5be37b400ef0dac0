package com.evnovex.pressengine.Views.CategoryTab;

/**
 * Display operations a category row offers to its presenter and adapter.
 */
public interface CategoryItemView {

    void displayCategoryTitle(String title);

    int getCategoryPosition();

    void displayBackground(String imageUrl);

    void setSportBackgroundColor(String color);
}
