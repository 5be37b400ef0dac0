/*
 * Content element for an embed response, holding the raw_oembed object and a subtype string mapped
 * by Gson.
 */
package com.evnovex.pressengine.Model.ContentElements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OembedResponseElement extends StoryContentElement {

    @SerializedName("raw_oembed")
    @Expose
    private RawOembed rawOembed;
    @SerializedName("subtype")
    @Expose
    private String subType;

    /**
     * Creates and stores an empty RawOembed on first use when none was parsed, so callers never
     * get null and later calls return the same object.
     */
    public RawOembed getRawOembeds() {
        if (rawOembed == null) {
            rawOembed = new RawOembed();
        }
        return rawOembed;
    }

    public void setRawOembeds(RawOembed rawOembed) {
        this.rawOembed = rawOembed;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }
}
