/*
 * Feed item that marks the start of a category, holding a name and a button label that are fixed
 * at construction. whatAmI reports HEADER.
 */
package com.evnovex.pressengine.Model.FeedItems;

import java.io.Serializable;

//Header object
@SuppressWarnings("unused")
public class Header extends FeedItem implements Serializable {

    private String categoryName;
    private String titleButton;

    public Header(String categoryName, String titleButton) {
        this.categoryName = categoryName;
        this.titleButton = titleButton;
    }

    @Override
    public FeedItemType whatAmI() {
        return FeedItemType.HEADER;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getTitleButton() {
        return titleButton;
    }

    @Override
    public boolean equals(Object o) {
        // Two headers are equal when their category names compare equal; the button label is
        // ignored.
        return o instanceof Header && ((Header) o).categoryName.compareTo(categoryName) == 0;
    }

    @Override
    public void initialize() {

    }
}
