package com.evnovex.pressengine.Model.ContentElements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A text, header or blockquote block, also a part of a quote or a table cell. The factory turns
 * the content into HTML; level is the header level (2 to 6).
 */
public class TextElement extends StoryContentElement {

    @SerializedName("content")
    @Expose
    private String content;

    /**
     * int, so a block without "level" gets 0, outside the header range 2 to 6.
     */
    @SerializedName("level")
    @Expose
    private int level;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLevel() {
        return level;
    }
}
