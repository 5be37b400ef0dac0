package com.evnovex.pressengine.Model.ContentElements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * HTML to show as it is (embeds); the factory centres it.
 */
public class RawHtmlElement extends StoryContentElement {

    @SerializedName("content")
    @Expose
    private String content;

    public String getContent() {
        return content;
    }

    /**
     * The factory replaces the raw content with the centred version, so the original is not kept.
     */
    public void setContent(String content) {
        this.content = content;
    }
}
