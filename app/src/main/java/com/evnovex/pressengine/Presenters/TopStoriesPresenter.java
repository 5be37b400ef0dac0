/*
 * Feeds a TopStories model's story list into its view; every click and button callback is a no-op.
 */
package com.evnovex.pressengine.Presenters;

import com.evnovex.pressengine.Model.FeedItems.TopStories;
import com.evnovex.pressengine.Views.HomeTab.TopStoriesView;

public class TopStoriesPresenter extends FeedItemPresenter<TopStories, TopStoriesView> {

    @Override
    protected void updateView() {
        // Assumes a view is bound, since view() is not checked for null here.
        view().updateList(model.getTopStories());
    }

    @Override
    public void onCardClicked() {

    }

    @Override
    public void onBookMarkClicked() {

    }

    @Override
    public void onShareClicked() {

    }

    @Override
    public void onPositiveButtonClicked() {

    }

    @Override
    public void onNegativeButtonClicked() {

    }
}
