/*
 * Holds a link block of an article body, Gson-mapped from its url and content keys; as a
 * StoryContentElement it also carries the block's id and type.
 */
package com.evnovex.pressengine.Model.ContentElements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A "read more" link to another page.
 */
public class InterstitialLinkElement extends StoryContentElement {

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("content")
    @Expose
    private String content;

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }
}
