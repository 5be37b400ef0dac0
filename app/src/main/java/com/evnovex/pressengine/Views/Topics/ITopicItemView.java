/*
 * Lets a topic row be told its title, its font weight and its checked icon.
 */
package com.evnovex.pressengine.Views.Topics;

public interface ITopicItemView {
    void displayTopicTitle(String title, boolean isSelected);

    void setBackgroundImage(boolean isChecked);

}
