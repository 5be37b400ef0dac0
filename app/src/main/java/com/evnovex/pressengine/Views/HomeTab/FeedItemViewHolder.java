/*
 * Base for feed card holders, tying each one to a presenter: bindPresenter stores it and hands
 * this holder to bindView, and unbindPresenter undoes both.
 */
package com.evnovex.pressengine.Views.HomeTab;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evnovex.pressengine.Presenters.FeedItemPresenter;

/**
 * A FeedItemViewHolder use to hold the a feed item;
 * This class is base on the RecyclerView.ViewHolder.
 */

public abstract class FeedItemViewHolder<P extends FeedItemPresenter> extends RecyclerView.ViewHolder {
    /**
     * Same view as RecyclerView's itemView, cast to ViewGroup; a root that is not a ViewGroup
     * makes the constructor throw.
     */
    public ViewGroup itemView;
    P feedItemPresenter;

    FeedItemViewHolder(View v) {
        super(v);
        itemView = (ViewGroup) v;
    }

    abstract public void resetCard();

    public void bindPresenter(P presenter) {
        feedItemPresenter = presenter;
        feedItemPresenter.bindView(this);
    }

    public void unbindPresenter() {
        if (feedItemPresenter != null) {
            feedItemPresenter.unbindView();
            feedItemPresenter = null;
        }
    }
}
