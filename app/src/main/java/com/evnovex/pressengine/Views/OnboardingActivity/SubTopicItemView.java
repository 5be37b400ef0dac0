/*
 * View contract for a single subtopic card: photo, title, description and follow state.
 */
package com.evnovex.pressengine.Views.OnboardingActivity;

public interface SubTopicItemView {
    void displayTopicPhoto(String photoUrl);
    void displayTopicTitle(String titleText);
    void displayTopicDescription(String descriptionText);

    void updateFollowStatus(boolean followStatus);
}
