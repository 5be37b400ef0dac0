package com.evnovex.pressengine.Events;

import android.os.Bundle;

import com.evnovex.pressengine.Model.CategoryItem;

/**
 * What a tap should open: the screen by class name and the extras it reads.
 */
public class CardClickInfo {

    public static final String ITEM_ID_KEY = "itemID";
    public static final String TOPIC_KEY = "topicKey";
    public static final String FROM_TOP_STORIES_KEY = "fromTopStories";

    private String itemID;
    private CategoryItem topic;
    private boolean fromTopStories;
    private String activityClassName;
    /**
     * Starts as an empty bundle, so getCardInfo works when setExtras is never called.
     */
    private Bundle extras = new Bundle();

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public void setTopic(CategoryItem topic) {
        this.topic = topic;
    }

    public void setFromTopStories(boolean fromTopStories) {
        this.fromTopStories = fromTopStories;
    }

    public void setActivityClassName(String activityClassName) {
        this.activityClassName = activityClassName;
    }

    /**
     * Further extras of the screen, such as the images and the position of a gallery.
     */
    public void setExtras(Bundle extras) {
        // Replaces the default bundle outright; the caller's bundle is copied later in
        // getCardInfo, not here.
        this.extras = extras;
    }

    public String getActivityClassName() {
        return activityClassName;
    }

    /**
     * The extras of the screen to start.
     */
    public Bundle getCardInfo() {
        // The extras are copied first, so the three fixed keys below overwrite same-named keys
        // from extras. The caller's bundle is left untouched, and each call returns a new bundle.
        Bundle bundle = new Bundle(extras);
        bundle.putString(ITEM_ID_KEY, itemID);
        // A null topic is stored as a null Parcelable under TOPIC_KEY.
        bundle.putParcelable(TOPIC_KEY, topic);
        bundle.putBoolean(FROM_TOP_STORIES_KEY, fromTopStories);
        return bundle;
    }
}
