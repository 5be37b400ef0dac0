package com.evnovex.pressengine.Views.OnboardingActivity;

import com.evnovex.pressengine.Model.TopicChild;
import com.evnovex.pressengine.Model.Topics;

/**
 * Specifies what functionalities will be carried out by Topic Items
 */
public interface TopicItemView {

    /**
     * Fills the item from a topic before any child updates arrive.
     */
    void displayContent(Topics topic);
    /**
     * Refreshes a single child without rebinding the whole topic.
     */
    void updateTopic(TopicChild topicChild);
}
