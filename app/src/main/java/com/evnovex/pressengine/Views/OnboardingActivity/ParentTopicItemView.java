/*
 * View contract for a category's header card: its title and follow-all state.
 */
package com.evnovex.pressengine.Views.OnboardingActivity;

public interface ParentTopicItemView {
    void displayTopicTitle(String title);
    void updateFollowStatus(boolean followStatus);
}
