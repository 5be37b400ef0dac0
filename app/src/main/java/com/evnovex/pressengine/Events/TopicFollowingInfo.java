/*
 * Holds the topic that was followed or unfollowed, set once in the constructor and read through
 * getTopic.
 */
package com.evnovex.pressengine.Events;

import com.evnovex.pressengine.Model.TopicChild;

/**
 * A topic was followed or unfollowed.
 */
public class TopicFollowingInfo {

    private final TopicChild topic;

    public TopicFollowingInfo(TopicChild topic) {
        this.topic = topic;
    }

    public TopicChild getTopic() {
        return topic;
    }
}
