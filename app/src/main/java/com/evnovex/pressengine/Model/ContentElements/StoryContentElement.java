package com.evnovex.pressengine.Model.ContentElements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One block of an article body. The factory sets the type from the JSON "type" after mapping; a
 * block of an unknown type stays a bare StoryContentElement without a type. The fields must stay
 * named id and type: the parcel wrappers reach them by name.
 */
public class StoryContentElement {

    /**
     * Read from the JSON key "_id". Changing the key does not affect the parcel wrappers, but
     * renaming the field does.
     */
    @SerializedName("_id")
    @Expose
    private String id;

    @SerializedName("type")
    @Expose
    private String type;

    public StoryContentElement() {
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
