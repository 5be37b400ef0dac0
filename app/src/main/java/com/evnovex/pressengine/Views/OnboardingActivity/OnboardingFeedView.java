/*
 * Callbacks the onboarding presenter uses to drive OnboardingFeedActivity: showing topics,
 * switching bottom panels, reporting results, hiding progress and closing.
 */
package com.evnovex.pressengine.Views.OnboardingActivity;

import com.evnovex.pressengine.Model.Topics;

import java.util.List;

public interface OnboardingFeedView {
    void displaySubmitButton(boolean displayed);
    void displayLoginGroup(boolean displayed);
    void displayContent(List<Topics> categoryTopicList);
    void loadTopicUnsuccessfully(boolean isDestroyWhenCancel);
    void retrieveSubscribedTopicsList(List<String> topics);
    void subscribeTopicSuccessfully();

    void closePage();

    void hideLoadingProgressBar();
}
