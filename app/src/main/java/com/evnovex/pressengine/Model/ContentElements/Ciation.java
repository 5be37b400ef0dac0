package com.evnovex.pressengine.Model.ContentElements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Who is quoted, under a quote (JSON "citation").
 */
public class Ciation {

    /**
     * Either key fills this field; if the JSON carries both, the later one wins.
     */
    @SerializedName(value = "content", alternate = {"citation_text"})
    @Expose
    private String content;

    public Ciation() {
    }

    public String getContent() {
        return content;
    }
}
