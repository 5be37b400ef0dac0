/*
 * Presents one selectable sub-topic card during onboarding. The presenter shows the topic's title,
 * description, photo and selection state. A card click flips the model's selected flag, redraws
 * the follow state and posts the changed TopicChild on the application event bus so that a
 * subscriber can update the followed-topic list.
 */
package com.evnovex.pressengine.Presenters;

import android.support.annotation.NonNull;

import com.evnovex.pressengine.Events.TopicFollowingInfo;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Model.TopicChild;
import com.evnovex.pressengine.Views.OnboardingActivity.SubTopicItemView;
import com.squareup.otto.Bus;

public class SubTopicItemPresenter extends OnboardingItemPresenter<TopicChild, SubTopicItemView> {

    private Bus communicationBus;

    public SubTopicItemPresenter() {
        communicationBus = PhillyApplication.eventBus;
    }

    @Override
    public void bindView(@NonNull SubTopicItemView view) {
        super.bindView(view);
    }

    @Override
    protected void updateView() {
        // Returns early so the presenter can refresh while no view is bound.
        if (view() == null) return;

        view().displayTopicTitle(model.getName());
        view().displayTopicDescription(model.getDefinition());
        view().displayTopicPhoto(model.getImage_url());
        view().updateFollowStatus(model.isSelected());
    }

    @Override
    public void onCardClicked() {
        // The toggle is applied to the model first, so the view and the posted event both see the
        // new state.
        boolean currentState = model.isSelected();
        model.setSelected(!currentState);

        if (view() != null) {
            view().updateFollowStatus(model.isSelected());
        }

        // Update the event bus so the main model can follow the new topic list
        notifyFollowedTopicList();
    }

    private void notifyFollowedTopicList() {
        // The event carries the same model instance, not a copy made here, so subscribers read its
        // current selected flag.
        TopicFollowingInfo topicFollowingInfo = new TopicFollowingInfo(model);
        communicationBus.post(topicFollowingInfo);
    }
}
