/*
 * Presents one selectable child topic during onboarding. updateView shows its name and follow
 * state, and onCardClicked flips the selection, refreshes the view and posts a TopicFollowingInfo
 * for the child on the app bus. It only posts and never registers, so it receives no bus events.
 */
package com.evnovex.pressengine.Presenters;

import android.support.annotation.NonNull;

import com.evnovex.pressengine.Events.TopicFollowingInfo;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Model.TopicChild;
import com.evnovex.pressengine.Views.OnboardingActivity.ParentTopicItemView;
import com.squareup.otto.Bus;

public class ParentTopicItemPresenter extends OnboardingItemPresenter<TopicChild, ParentTopicItemView> {

    private Bus communicationBus = PhillyApplication.eventBus;

    @Override
    public void bindView(@NonNull ParentTopicItemView view) {
        super.bindView(view);
    }

    @Override
    public void onCardClicked() {
        // The flag is flipped on the model object itself, so any holder of the same TopicChild
        // sees the new state.
        boolean status = this.model.isSelected();
        this.model.setSelected(!status);
        if(view() != null) {
            view().updateFollowStatus(this.model.isSelected());
        }
        // Posted even when no view is bound.
        notifyFollowedTopicList();
    }

    private void notifyFollowedTopicList() {
        TopicFollowingInfo topicFollowingInfo = new TopicFollowingInfo(model);
        communicationBus.post(topicFollowingInfo);
    }

    @Override
    protected void updateView() {
        if (view() != null) {
            view().displayTopicTitle(model.getName());
            view().updateFollowStatus(model.isSelected());
        }
    }
}
