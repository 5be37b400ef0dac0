/*
 * Base RecyclerView holder that pairs a card view with an OnboardingItemPresenter. bindPresenter
 * stores the presenter and binds this holder as its view; unbindPresenter detaches it and does
 * nothing when no presenter is bound.
 */
package com.evnovex.pressengine.Views.OnboardingActivity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evnovex.pressengine.Presenters.OnboardingItemPresenter;

public abstract class OnboardingItemViewHolder<P extends OnboardingItemPresenter> extends RecyclerView.ViewHolder {
    /**
     * Hides RecyclerView.ViewHolder.itemView behind a ViewGroup-typed field; the constructor's
     * cast requires the row's root view to be a ViewGroup.
     */
    public ViewGroup itemView;

    P onBoardingItemPresenter;

    OnboardingItemViewHolder(View itemView) {
        super(itemView);
        this.itemView = (ViewGroup) itemView;
    }

    public void bindPresenter(P presenter) {
        onBoardingItemPresenter = presenter;
        onBoardingItemPresenter.bindView(this);
    }

    public void unbindPresenter() {
        if (onBoardingItemPresenter != null) {
            onBoardingItemPresenter.unbindView();
            onBoardingItemPresenter = null;
        }
    }

    public abstract void resetCard();
}
