/*
 * Three yes/no questions a category item answers: featured, section, most read.
 */
package com.evnovex.pressengine.Model.FeedItems;

public interface ICategoryItem {

    boolean isFeatured();

    boolean isSection();

    boolean isMostRead();

}
