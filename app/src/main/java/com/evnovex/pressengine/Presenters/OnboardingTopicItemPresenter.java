/*
 * Presents a parent topic card during onboarding. updateView passes the whole Topics model to the
 * view, and while bound the presenter listens on the app bus for TopicFollowingInfo, posted when a
 * child topic is toggled, and hands that child to the view.
 */
package com.evnovex.pressengine.Presenters;

import android.support.annotation.NonNull;

import com.evnovex.pressengine.Events.TopicFollowingInfo;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Model.TopicChild;
import com.evnovex.pressengine.Model.Topics;
import com.evnovex.pressengine.Views.OnboardingActivity.TopicItemView;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

public class OnboardingTopicItemPresenter extends OnboardingItemPresenter<Topics, TopicItemView> {

    /**
     * Registered on the bus at bind time and unregistered at unbind, as the card is recycled.
     */
    private Bus communicationBus = PhillyApplication.eventBus;
    @Override
    public void bindView(@NonNull TopicItemView view) {
        super.bindView(view);
        communicationBus.register(this);
    }

    @Override
    public void unbindView() {
        super.unbindView();
        communicationBus.unregister(this);
    }

    /**
     * Does nothing; a tap on this card changes no state here.
     */
    @Override
    public void onCardClicked() {

    }

    @Override
    protected void updateView() {
        if (view() != null) {
            view().displayContent(model);
        }
    }

    @Subscribe
    public void touchEvent(TopicFollowingInfo topicFollowingInfo) {
        TopicChild topic = topicFollowingInfo.getTopic();
        if (view() != null) {
            view().updateTopic(topic);
        }
    }
}
