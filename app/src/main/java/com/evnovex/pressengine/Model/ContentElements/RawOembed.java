package com.evnovex.pressengine.Model.ContentElements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The oEmbed answer of an embedded post or video (JSON "raw_oembed"); content is its HTML as the
 * factory prepared it for display.
 */
public class RawOembed {

    @SerializedName("html")
    @Expose
    private String html;

    @SerializedName("provider_name")
    @Expose
    private String providerName;

    /**
     * Not read from JSON. It stays null until the factory prepares html for display, so check it
     * before use.
     */
    private String content;

    public RawOembed() {
    }

    public String getHtml() {
        return html;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
